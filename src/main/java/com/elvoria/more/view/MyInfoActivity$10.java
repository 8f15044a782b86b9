package com.elvoria.more.view;

import android.view.View;

import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.ProfileIntentFactory;
import com.elvoria.view.ViewEventTag;
import com.elvoria.view.ViewLauncher;
import com.elvoria.view.custom.scrollview.MyHorizontalScrollView;

import java.util.ArrayList;

/**
 * Click handler for the album strip. Item 0 is an entry into the user's own photo page, and items
 * 1 onward are photos.
 */
final class MyInfoActivity$10 implements MyHorizontalScrollView.ItemClickListener {
	final MyInfoActivity activity;
	
	MyInfoActivity$10(MyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v, int position) {
		// Position 0 never opens the viewer. It launches the user's photo screen instead.
		if (position == 0) {
			// 跳到自己相册
			ViewLauncher.launch(ViewEventTag.View_UserPhoto, activity,
					ProfileIntentFactory.getIntentParams(activity.userInfo.getUserid(), true,
							activity.userInfo.getNickname()));
		} else if (position < activity.albumList.size()
				&& activity.albumList.get(position) != null) {
			// 跳到查看相册
			final UserPhotos UserPhotos = new UserPhotos();
			// Copies entries 1 onward into new objects. With 4 entries and position 2, three
			// photos are copied and the viewer opens at index 1.
			final ArrayList<DragUserAlbumInfo> mAlbumInfos = new ArrayList<DragUserAlbumInfo>();
			// Every entry from index 1 on is dereferenced. Only the clicked entry is null-checked
			// above.
			for (int i = 1; i < activity.albumList.size(); i++) {
				DragUserAlbumInfo DragUserAlbumInfo = new DragUserAlbumInfo();
				DragUserAlbumInfo.m_icoNetWorkUrl = activity.albumList
						.get(i).m_icoNetWorkUrl;
				DragUserAlbumInfo.m_id = activity.albumList
						.get(i).m_id;
				DragUserAlbumInfo.m_imageNetWorkUrl = activity.albumList
						.get(i).m_imageNetWorkUrl;
				DragUserAlbumInfo.m_myPraiseCount = activity.albumList
						.get(i).m_myPraiseCount;
				DragUserAlbumInfo.m_myTreadCount = activity.albumList
						.get(i).m_myTreadCount;
				DragUserAlbumInfo.m_ord = activity.albumList.get(i).m_ord;
				DragUserAlbumInfo.m_praiseCount = activity.albumList
						.get(i).m_praiseCount;
				DragUserAlbumInfo.status = activity.albumList.get(i).status;
				DragUserAlbumInfo.price = activity.albumList.get(i).price;
				DragUserAlbumInfo.is_praise = activity.albumList.get(i).is_praise;
				DragUserAlbumInfo.unlock_times = activity.albumList.get(i).unlock_times;
				DragUserAlbumInfo.m_desc = activity.albumList.get(i).m_desc;
				mAlbumInfos.add(DragUserAlbumInfo);
			}
			UserPhotos.setAlbumInfos(mAlbumInfos);
			// 第0项不是照片，下标减一
			AlbumLauncher.openAlbum(activity.userInfo.getUserid(), UserPhotos,
					position - 1, true,
					activity.userInfo.getNickname(),
					false);
		}
	}
}
