package com.elvoria.control.tools;

import android.graphics.Bitmap;

import com.elvoria.common.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;

/** Keeps a user's avatar picture as a JPEG file in the app's image folder. */
public final class ImageSaver {
	private ImageSaver() {
	}

	/** The saved file's path; null when the bitmap is missing or cannot be written. */
	public static String save(Bitmap bitmap, String userid) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		File file = new File(AppPaths.imageDir, "avatar_" + userid + ".jpg");
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			AppLogs.logError("ImageSaver: " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
