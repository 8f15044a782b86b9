/*
 * Opens the album viewer when a photo in the profile's horizontal strip is tapped. It sets
 * photoClicked on the activity, copies every albumList entry into a new DragUserAlbumInfo, wraps
 * the copies in UserPhotos and passes them to AlbumLauncher with the tapped position and the
 * profile's user id and nickname.
 */
package com.elvoria.nearby.view;

import android.view.View;

import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.custom.scrollview.MyHorizontalScrollView;

import java.util.ArrayList;

/**
 * 展示相册点击监听
 */
final class PhotoItemClickListener implements
		MyHorizontalScrollView.ItemClickListener {
	final UserInfoDetailActivity activity;

	PhotoItemClickListener(UserInfoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View id, int position) {
		activity.photoClicked = true;
		// A position past the end of the list, or one holding a null entry, does nothing beyond
		// setting photoClicked.
		if (position < activity.albumList.size()	&& activity.albumList.get(position) != null) {
			UserPhotos photos = new UserPhotos();
			ArrayList<DragUserAlbumInfo> temp =new ArrayList<DragUserAlbumInfo>();
			// The whole list is copied, not only the tapped item, so the viewer receives every
			// photo and opens at the tapped position.
			for (int i = 0; i < activity.albumList.size(); i++) {
				DragUserAlbumInfo albumInfo=new DragUserAlbumInfo();
				albumInfo.m_icoNetWorkUrl = activity.albumList.get(i).m_icoNetWorkUrl;
				albumInfo.m_id = activity.albumList.get(i).m_id;
				albumInfo.m_imageNetWorkUrl = activity.albumList.get(i).m_imageNetWorkUrl;
				albumInfo.m_myPraiseCount = activity.albumList.get(i).m_myPraiseCount;
				albumInfo.m_myTreadCount = activity.albumList.get(i).m_myTreadCount;
				albumInfo.m_ord = activity.albumList.get(i).m_ord;
				albumInfo.m_praiseCount = activity.albumList.get(i).m_praiseCount;
				albumInfo.status = activity.albumList.get(i).status;
				albumInfo.price = activity.albumList.get(i).price;
				albumInfo.is_praise = activity.albumList.get(i).is_praise;
				albumInfo.unlock_times = activity.albumList.get(i).unlock_times;
				temp.add(albumInfo);
			}
			photos.setAlbumInfos(temp);
			AlbumLauncher.openAlbum(activity.userInfo.getUserid(), photos, position, true, activity.userInfo.getNickname(), false);
		}
	}

}
