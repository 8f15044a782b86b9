package com.elvoria.common.util;

import android.content.Context;
import android.os.Environment;

import com.elvoria.control.init.ApplicationBase;

import java.io.File;

/**
 * Local folders of the app, created when this class is first used: under the app's external
 * files dir, or its internal files dir when there is no external storage.
 */
public final class AppPaths {
	/** Compressed images waiting for upload. */
	public static final String uploadDir = dir("upload");
	/** Downloaded images and sign sounds. */
	public static final String imageDir = dir("image");
	/** Downloaded voice clips; audioDir and downloadDir are the same folder. */
	public static final String soundDir = dir("sound");
	public static final String audioDir = soundDir;
	public static final String downloadDir = soundDir;

	private static String dir(String name) {
		File root = null;
		Context c = ApplicationBase.appContext;
		if (c != null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				root = c.getExternalFilesDir(null);
			if (root == null)
				root = c.getFilesDir();
		}
		if (root == null)
			root = new File(Environment.getExternalStorageDirectory(), "elvoria");
		File dir = new File(root, name);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
