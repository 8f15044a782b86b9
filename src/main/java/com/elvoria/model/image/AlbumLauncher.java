package com.elvoria.model.image;

import com.elvoria.user.model.UserPhotos;

/**
 * Opens the photo viewer for a list of pictures (same as com.elvoria.model.album.AlbumLauncher.launch).
 */
public final class AlbumLauncher {
	private AlbumLauncher() {
	}

	public static void open(UserPhotos photos, int position, int mode, int extra) {
		com.elvoria.model.album.AlbumLauncher.launch(photos, position, mode, extra);
	}
}
