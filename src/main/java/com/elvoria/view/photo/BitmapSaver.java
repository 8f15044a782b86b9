/*
 * Saves a bitmap as a PNG file at the path MediaManager resolves for the given name, first
 * shrinking it when both sides exceed 150 pixels and then rounding it with
 * BitmapUtil.toRoundedBitmap. It returns what compress reports; a null bitmap or any exception
 * gives false, and an exception also deletes the partly written file.
 */
package com.elvoria.view.photo;

import android.graphics.Bitmap;

import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.BitmapUtil;
import com.elvoria.control.util.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSaver {

	/**
	 * 用PNG格式保存图片并返回是否保存成功
	 * 
	 * @param pngFileName
	 * @return
	 */
	public static boolean saveAsPng(Bitmap bitmap, String pngFileName) {

		boolean saveResault = false;
		FileOutputStream fileOutputStream = null;
		if (bitmap != null) {
			String bigmapFileUrl =MediaManager.getFilePath(pngFileName, false);
			File tempFile=null;
			try {
				tempFile=new File(bigmapFileUrl);
				fileOutputStream = new FileOutputStream(tempFile);

				// Both sides must exceed 150: a 400x300 bitmap is scaled into 150x150 bounds,
				// while a 400x100 one is written at full size.
				if (bitmap.getWidth() > 150 && bitmap.getHeight() > 150) {
					Bitmap tempbb = BitmapUtil.scaleBitmap(
							new ImageSize(150, 150), bitmap, false);
					if (tempbb != null) {
						// The caller's bitmap is recycled only when a scaled copy came back, so in
						// that case it can no longer be drawn.
						bitmap.recycle();
						bitmap = tempbb;
					}
				}
				
				bitmap = BitmapUtil.toRoundedBitmap(bitmap);
				saveResault = bitmap.compress(Bitmap.CompressFormat.PNG, 85,
						fileOutputStream);

			} catch (Exception e) {
				// 保存失败时删除不完整的文件
				try {
					if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
						tempFile.delete();
					}
				} catch (Exception e1) {
				}
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return saveResault;
	}

	
}
