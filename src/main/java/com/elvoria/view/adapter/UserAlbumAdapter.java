/*
 * Lists the photos being uploaded from a list the caller owns. Each row shows the local file with
 * a spinner or a result mark chosen by its flag. The list is held by reference, so the caller
 * changes it and calls refresh to redraw. Only a row whose flag is 3 responds to a tap, passing
 * its DragUserAlbumInfo to the listener with code 0.
 */
package com.elvoria.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The photos being uploaded, each with its state (flag 1 uploading, 2 done, 3 failed); tapping a failed one
 * sends onEvent(0, photo) to retry it.
 */
public class UserAlbumAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<DragUserAlbumInfo> photos;
	private final EventListener listener;

	public UserAlbumAdapter(Context context, ArrayList<DragUserAlbumInfo> photos, EventListener listener) {
		this.context = context;
		this.photos = photos;
		this.listener = listener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as empty; getItem and getView assume a non-null list once the count is
		// positive.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so each view below is set again on every bind of a non-null item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_album_upload, parent, false);
		}
		ImageView photoView = (ImageView) convertView.findViewById(R.id.iv_album_photo);
		ImageView stateView = (ImageView) convertView.findViewById(R.id.iv_upload_state);
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.pb_uploading);
		final DragUserAlbumInfo info = photos.get(position);
		if (info == null) {
			return convertView;
		}
		ImageLoader.getInstance().displayImage("file://" + info.m_saveName, photoView);
		// Flag 1 shows the spinner, 2 and 3 show the ok or fail mark, and any other flag shows
		// neither.
		progress.setVisibility(info.flag == 1 ? View.VISIBLE : View.GONE);
		if (info.flag == 2) {
			stateView.setVisibility(View.VISIBLE);
			stateView.setImageResource(R.drawable.ms_upload_photos_ok);
		} else if (info.flag == 3) {
			stateView.setVisibility(View.VISIBLE);
			stateView.setImageResource(R.drawable.ms_upload_photos_fail);
		} else {
			stateView.setVisibility(View.GONE);
		}
		// The listener is cleared for other flags, so a reused row that once held a failed photo
		// stops retrying.
		convertView.setOnClickListener(info.flag != 3 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEvent(0, info);
				}
			}
		});
		return convertView;
	}
}
