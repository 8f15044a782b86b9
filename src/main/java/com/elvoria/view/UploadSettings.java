package com.elvoria.view;

/** Size limits of uploaded pictures, and the screen height the lists size their pictures by. */
public final class UploadSettings {
	public static int maxWidth = 1280;
	public static int maxHeight = 1280;
	public static int screenHeight = 0;

	private UploadSettings() {
	}
}
