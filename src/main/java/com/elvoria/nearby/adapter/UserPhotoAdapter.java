/*
 * Shows a grid of user photo thumbnails, loading each photo's thumb URL through Universal Image
 * Loader with the shared thumbnail options. A null list counts as empty, and setPhotos swaps the
 * list reference without notifying observers. Cells are recycled through a PhotoViewHolder kept in
 * the view tag.
 */
package com.elvoria.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvoria.R;
import com.elvoria.model.config.ImageOptions;
import com.elvoria.nearby.entity.UserPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class UserPhotoAdapter extends BaseAdapter {
	private Context context;

	public UserPhotoAdapter(Context context, List<UserPhoto> pohotoUris) {
		this.context = context;
		this.photos = pohotoUris;
	}

	public final void setPhotos(List<UserPhoto> newpohotoUris) {
		this.photos = newpohotoUris;
	}

	List<UserPhoto> photos = new ArrayList<UserPhoto>();

	public final int getCount() {
		if (photos != null) {
			return photos.size();
		}
		return 0;
	}

	/**
	 * Returns null when the list is null or empty. A non-empty list still throws for an
	 * out-of-range position.
	 */
	private UserPhoto getPhoto(int position) {
		if (getCount() > 0) {
			return photos.get(position);
		}
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final Object getItem(int position) {
		return getPhoto(position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		final UserPhoto userPhoto = getPhoto(position);
		if (userPhoto != null) {
			if (convertView == null) {
				holder = new PhotoViewHolder();

				// Inflated without a parent, so the layout params on the XML root are not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item_picture, null, false);
				holder.photoImage = (ImageView)convertView.findViewById(R.id.picture_image);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder)convertView.getTag();
			}
			// Clearing the bitmap first keeps a recycled cell from showing the previous photo
			// until the new thumbnail arrives.
			holder.photoImage.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(userPhoto.getThumb(), holder.photoImage, ImageOptions.thumbOptions);
		}
		return convertView;
	}

	public final class PhotoViewHolder {
		public ImageView photoImage;
	}
}
