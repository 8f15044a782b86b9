package com.elvoria.more.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.more.entity.WatchEntity;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of a guard list: avatar, nickname, guard name and friendliness. A tap opens the user's profile;
 * isMine marks the list of users the user guards (MyWatchActivity).
 */
public class WatchListAdapter extends BaseAdapter {
	private final Context context;
	private final List<WatchEntity> entries;
	private final boolean isMine;
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
			.cacheInMemory(true).cacheOnDisc(true).displayer(new ImageDisplayer()).build();

	public WatchListAdapter(Context context, List<WatchEntity> entries, boolean isMine) {
		this.context = context;
		this.entries = entries;
		this.isMine = isMine;
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_list, parent, false);
		}
		final WatchEntity entry = entries.get(position);
		ImageLoader.getInstance().displayImage(entry.getAvatar(),
				(ImageView) convertView.findViewById(R.id.img_watch_avatar), avatarOptions);
		((TextView) convertView.findViewById(R.id.tv_watch_nickname)).setText(entry.getNickname());
		((TextView) convertView.findViewById(R.id.tv_watch_name)).setText(isMine ? entry.getWatch_honor() : entry.getWatch_name());
		((TextView) convertView.findViewById(R.id.tv_watch_friendly)).setText(entry.getFriendly());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoDetailActivity.class);
				intent.putExtra("userid", entry.getUserid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
