package com.elvoria.control.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.elvoria.common.util.AppPaths;
import com.elvoria.control.util.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

/** Local media files: names, paths under AppPaths, image compression for upload. */
public final class MediaManager {
	private MediaManager() {
	}

	/** Last segment of a URL or path. */
	public static String getFileName(String urlOrPath) {
		if (urlOrPath == null)
			return "";
		String s = urlOrPath;
		int q = s.indexOf('?');
		if (q >= 0)
			s = s.substring(0, q);
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** Name of the compressed copy of a local image. */
	public static String getImageName(String localPath) {
		String name = getFileName(localPath);
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		return name + ".jpg";
	}

	/** A new path in the image folder, with a random name. */
	public static String createImagePath() {
		return AppPaths.imageDir + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	/** Copies a picture picked from the device (a content or file Uri) to a new path in the image folder; null when unreadable. */
	public static String copyPicture(Context context, Uri uri) {
		String path = createImagePath();
		try {
			FileUtil.createDirs(path);
			InputStream in = context.getContentResolver().openInputStream(uri);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(path);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				if (out != null)
					out.close();
			}
			return path;
		} catch (Exception e) {
			return null;
		}
	}

	/** Path of a cached image; the large copy carries a "large_" prefix. */
	public static String getImagePath(String name, boolean large) {
		return AppPaths.imageDir + "/" + (large ? "large_" : "") + name;
	}

	public static String getFilePath(String name, boolean large) {
		return getImagePath(name, large);
	}

	/** Writes src as a JPEG into dst, scaled down to fit max. */
	public static boolean compressImage(String src, String dst, ImageSize max) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, bounds);
			int sample = 1;
			while (bounds.outWidth / (sample * 2) >= max.width && bounds.outHeight / (sample * 2) >= max.height)
				sample *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(src, options);
			if (bitmap == null)
				return false;
			float scale = Math.min(1f, Math.min(max.width / (float) bitmap.getWidth(), max.height / (float) bitmap.getHeight()));
			if (scale < 1f) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
				if (scaled != bitmap)
					bitmap.recycle();
				bitmap = scaled;
			}
			FileUtil.createDirs(dst);
			FileOutputStream out = new FileOutputStream(dst);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
				bitmap.recycle();
			}
		} catch (Exception e) {
			AppLogs.printException(e);
			return false;
		}
	}

	public static void deleteFile(String path) {
		if (path != null)
			new File(path).delete();
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
