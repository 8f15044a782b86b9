package com.elvoria.model.album;

import android.content.Intent;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.photo.PhotoViewerActivity;

/** Opens the photo viewer on a list of photos, starting at one of them. */
public final class AlbumLauncher {
	private AlbumLauncher() {
	}

	/**
	 * A user's album.
	 * @param showTitle the viewer's title shows the nickname
	 * @param editable  the viewer may change the photos (kept for the viewer)
	 */
	public static void openAlbum(String userid, UserPhotos photos, int index, boolean showTitle, String nickname, boolean editable) {
		Intent intent = viewerIntent(photos, index);
		intent.putExtra("userid", userid);
		intent.putExtra("nickname", showTitle ? nickname : null);
		intent.putExtra("editable", editable);
		ApplicationBase.appContext.startActivity(intent);
	}

	/** Pictures of a post or an invitation (type 1 shown ones, type 2 picked for publishing). */
	public static void openAlbum(UserPhotos photos, int index, int type, int flags) {
		Intent intent = viewerIntent(photos, index);
		intent.putExtra("type", type);
		ApplicationBase.appContext.startActivity(intent);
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
