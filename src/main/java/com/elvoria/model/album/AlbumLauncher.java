package com.elvoria.model.album;

import android.content.Intent;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.photo.PhotoViewerActivity;

import java.util.ArrayList;
import java.util.List;

/** Opens the photo viewer on a list of photos, starting at one of them. */
public final class AlbumLauncher {
	private AlbumLauncher() {
	}

	/**
	 * A user's album: the viewer offers the photo jobs of its owner (mine) or of another user's photos.
	 * @param showTitle the viewer's title shows the nickname
	 * @param editable  unused: the viewer tells my own photos by the userid
	 */
	public static void openAlbum(String userid, UserPhotos photos, int index, boolean showTitle, String nickname, boolean editable) {
		Intent intent = viewerIntent(photos, index);
		intent.putExtra("userid", userid);
		intent.putExtra("nickname", showTitle ? nickname : null);
		ApplicationBase.appContext.startActivity(intent);
	}

	/** Pictures of a post or an invitation (type 1 shown ones, type 2 picked for publishing). */
	public static void openAlbum(UserPhotos photos, int index, int type, int flags) {
		Intent intent = viewerIntent(photos, index);
		intent.putExtra("type", type);
		ApplicationBase.appContext.startActivity(intent);
	}

	/** A post's pictures (type 1), from the one at index. */
	public static void openPictures(List<BlogImageEntity> pictures, int index) {
		ArrayList<DragUserAlbumInfo> infos = new ArrayList<DragUserAlbumInfo>();
		for (BlogImageEntity picture : pictures) {
			DragUserAlbumInfo info = new DragUserAlbumInfo();
			info.m_imageNetWorkUrl = picture.getLarge();
			info.m_icoNetWorkUrl = picture.getThumb();
			infos.add(info);
		}
		UserPhotos photos = new UserPhotos();
		photos.setAlbumInfos(infos);
		openAlbum(photos, index, 1, 0);
	}

	public static void launch(UserPhotos photos, int index, int type, int flags) {
		openAlbum(photos, index, type, flags);
	}

	public static void open(UserPhotos photos, int index, int type, int flags) {
		openAlbum(photos, index, type, flags);
	}

	private static Intent viewerIntent(UserPhotos photos, int index) {
		Intent intent = new Intent(ApplicationBase.appContext, PhotoViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("photos", photos);
		intent.putExtra("index", index);
		return intent;
	}
}
