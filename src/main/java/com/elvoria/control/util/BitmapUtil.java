package com.elvoria.control.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.dynamic.entity.Pic_Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Static bitmap helpers. A null or already recycled bitmap counts as invalid throughout.
 */
public final class BitmapUtil {
	
	/**
	 * Scale given bitmap so that it fits the given size, keeping its aspect ratio
	 * 
	 * @param in_bitmap
	 *            bitmap to be scaled
	 * @param IsDispose whether or not to recycle argument in_bitmap
	 */
	public static Bitmap scaleBitmap(ImageSize newsize, final Bitmap in_bitmap,
			boolean IsDispose) {

		// Invalid input yields null rather than the input.
		if (isInvalid(in_bitmap))
			return null;

		int scaledWidth = in_bitmap.getWidth();
		int scaledHeight = in_bitmap.getHeight();
		if ((scaledWidth != newsize.width) || (scaledHeight != newsize.height)) {
			float Scancel = 1;
			// Only the longer side is fitted, and the other side follows the ratio. For example,
			// 800x600 into 400x400 gives 0.5 and 400x300. 800x600 into 400x200 gives 400x300,
			// taller than the target. 100x50 into 400x400 scales up to 400x200.
			if (scaledWidth > scaledHeight) {
				Scancel = (float) newsize.width / scaledWidth;
			} else {
				Scancel = (float) newsize.height / scaledHeight;
			}
			// A zero or negative target gives a factor of 0 or less, and the input comes back
			// unchanged.
			if (Scancel > 0) {
				Bitmap ret = null;
				int newWidth = (int) ((float) scaledWidth * Scancel);
				int newHeight = (int) ((float) scaledHeight * Scancel);
				try {
					ret = Bitmap.createScaledBitmap(in_bitmap, newWidth,
							newHeight, true);
				} catch (OutOfMemoryError e) {
					System.gc();
					ret = Bitmap
							.createScaledBitmap(
									in_bitmap,
									(int) ((float) scaledWidth * Scancel),
									(int) ((float) scaledHeight * Scancel),
									true);
				}
				catch (Exception e){
					AppLogs.logException(e);
					
				}
				// createScaledBitmap may hand back the source itself, which must not be recycled then
				if (IsDispose && ret != in_bitmap)
					recycleBitmap(in_bitmap);
				return ret;
			}
		}

		// An input already at the exact target size is returned as is and never recycled.
		return in_bitmap;
	}

	/**
	 * convert photo bitmap to rounded corners
	 * 
	 * @param bitmap
	 *            input bitmap
	 * @return return rounded corner bitmap
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		// ARGB_8888 is needed so the cut-off corners stay transparent. The corner radius is a
		// fixed 8px whatever the bitmap size. SRC_IN keeps source pixels only inside the painted
		// round rect. The input is not recycled.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		canvas.drawRoundRect(rectF, 8, 8, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Any failure, including a missing file, yields null.
	 */
	public static BitmapDrawable loadDrawable(String imgaePath, int width,
			int height) {
		try {
			Bitmap bit = BitmapUtil.decodeSampledBitmap(new ImageSize(width,
					height), imgaePath);
			if (bit != null) {
				BitmapDrawable bd = new BitmapDrawable(bit);

				return bd;
			}
		} catch (Exception e) {
			AppLogs.logException(e);
			return null;
		}
		return null;

	}

	/**
	 * Decode a bitmap from the given file and scale it down to fit the
	 * requested width and height.
	 * 
	 * @param newsize
	 *            The requested width and height of the resulting bitmap
	 * @param ImageFilePath
	 *            path will read ImageFilePath
	 * @return A bitmap with the same aspect ratio as the original and
	 *         dimensions no larger than the requested width and height, or
	 *         null on failure
	 */
	public static Bitmap decodeSampledBitmap(ImageSize newsize,
			String ImageFilePath) {
		Bitmap result_bit = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ImageFilePath, options);

			final int width = options.outWidth;
			final int height = options.outHeight;

			if (newsize.width <= 0 || newsize.height <= 0
					|| (width == newsize.width && height == newsize.height)) {
				options.inSampleSize = 1;
			} else {
				int scale;
				if (width > height) {
					int newWidth = (int) (((float) newsize.width / (float) width) * width);
					scale = options.outWidth / newWidth;
				} else {
					int newHeight = (int) (((float) newsize.height / (float) height) * height);
					scale = options.outHeight / newHeight;
				}

				if (scale <= 0)
					scale = 1;
				else {
					if (scale != 1) {
						if (newsize.width * scale < width
								|| newsize.height * scale < height) {
							scale++;

						}
					}
				}
				options.inSampleSize = scale;
			}

			// The file is decoded at the computed sample size, with one GC and one retry after an
			// OutOfMemoryError. If the result is larger than the target in either dimension, it
			// goes through scaleBitmap and the larger decode is recycled. The result can still
			// exceed the target on its shorter side. Any exception gives null.
			options.inJustDecodeBounds = false;
			try {
				result_bit = BitmapFactory.decodeFile(ImageFilePath, options);
			} catch (OutOfMemoryError e) {
				System.gc();
				result_bit = BitmapFactory.decodeFile(ImageFilePath, options);
			} catch (Exception e) {
				AppLogs.logException(e);
			}
			if (result_bit != null){
				if ((result_bit.getWidth() > newsize.width)
						|| (result_bit.getHeight() > newsize.height)) {
					result_bit = scaleBitmap(newsize, result_bit, true);
				}
			}

		} catch (Exception e) {
			result_bit = null;
			AppLogs.logException(e);
		}

		return result_bit;
	}

	/**
	 * Returns null when the file is missing, unreadable or not decodable. The stream is always
	 * closed. A fresh 16 KB scratch buffer is allocated on every call.
	 */
	public static Bitmap decodeBitmapFile(String ImageFilePath) {
		try {
			Bitmap result_bit=null;
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inDither = false; // Disable Dithering mode
			bfOptions.inPurgeable = true; // Tell to gc that whether it needs
											// free memory, the Bitmap can be
											// cleared
			bfOptions.inInputShareable = true; // Which kind of reference will
												// be used to recover the Bitmap
												// data after being clear,
												// when it will be used in the
												// future
			bfOptions.inTempStorage = new byte[16 * 1024];

			File file = new File(ImageFilePath);
			FileInputStream fs = null;

			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (fs != null) {
				try {
					result_bit = BitmapFactory.decodeFileDescriptor(fs.getFD(),
							null, bfOptions);
				} catch (IOException ex) {
					ex.printStackTrace();
				} finally {
					if (fs != null) {
						try {
							fs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return result_bit;
		} catch (Exception e) {
			AppLogs.logException(e);
		}
		return null;
	}

	/**
	 * 获取图片真实大小
	 * 
	 * @param Path
	 *            图片保存路径
	 * @return 宽度width 长度height
	 */
	public static Pic_Size getImageSize(String Path) {
		System.currentTimeMillis();
		Pic_Size newsize = new Pic_Size();
		// An empty path returns a Pic_Size whose fields were never set. When decoding fails,
		// BitmapFactory reports -1 for both sides, so "-1" strings come back.
		if (StringUtil.isNotEmpty(Path)) {

			// BitmapFactory.Options 设置 inJustDecodeBounds = true后,解析图片不会申请内存
			// 但是可以获取图片大小宽高
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(Path, options);
			// Sizes are stored as strings, e.g. a 640x480 image gives "640" and "480".
			newsize.setWidth(String.valueOf(options.outWidth));
			newsize.setHeight(String.valueOf(options.outHeight));
		}
		return newsize;
	}

	/**
	 * Handy function to recycle given bitmap which is not null
	 * 
	 * @param bitmap
	 *            the bitmap to be recycled
	 */
	public static void recycleBitmap(final Bitmap bitmap) {
		if (!isInvalid(bitmap))
			bitmap.recycle();
	}

	/**
	 * The drawing cache is switched on only long enough to fetch its bitmap, which is then
	 * recycled. If fetching throws, nothing is recycled.
	 */
	public static void ImageViewRecycle(View img) {
		if (img == null)
			return;

		img.setDrawingCacheEnabled(true);
		Bitmap imgbit = null;
		try {
			imgbit = img.getDrawingCache();
		} catch (Exception e) {
		}
		img.setDrawingCacheEnabled(false);
		BitmapUtil.recycleBitmap(imgbit);
	}

	/**
	 * Handy function to check current bitmap is valid or not
	 * 
	 * @param bitmap
	 *            bitmap to be checked
	 * @return true if given input argument is null or bitmap.isRecycled()
	 */
	public static boolean isInvalid(final Bitmap bitmap) {
		// Checks for null or invalid bitmap.
		if ((bitmap == null) || bitmap.isRecycled())
			return true;

		return false;
	}
	
	/**
	 * Returns a byte array containing the bitmap data in PNG format.
	 * @param bmp bitmap to compress; it is recycled afterwards
	 * @return byte array
	 */
	public static byte[] toPngBytes(final Bitmap bmp) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the 100 quality value has no effect. The bitmap is recycled right
		// after, and the caller must not use it again.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		BitmapUtil.recycleBitmap(bmp);
		byte[] ret=baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean isRecycled(final Bitmap bitmap) {
		return isInvalid(bitmap);
	}

	public static void recycle(final Bitmap bitmap) {
		recycleBitmap(bitmap);
	}

	public static Bitmap decodeFile(String imageFilePath) {
		return decodeBitmapFile(imageFilePath);
	}

	/**
	 * The avatar preview: the bitmap scaled to the avatar size with rounded corners. The input is
	 * not recycled; null for an invalid input.
	 */
	public static Bitmap createHeadBitmap(Bitmap bitmap) {
		if (isInvalid(bitmap))
			return null;
		int size = ApplicationBase.getAvatarSize();
		Bitmap scaled = bitmap;
		try {
			if (size > 0 && (bitmap.getWidth() != size || bitmap.getHeight() != size))
				scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
			Bitmap head = toRoundedBitmap(scaled);
			if (scaled != bitmap)
				recycleBitmap(scaled);
			return head;
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}

	/** Draws the drawable into a new bitmap; a width or height of 0 means its intrinsic size. */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		if (drawable == null)
			return null;
		if (width <= 0)
			width = drawable.getIntrinsicWidth();
		if (height <= 0)
			height = drawable.getIntrinsicHeight();
		if (width <= 0)
			width = 1;
		if (height <= 0)
			height = 1;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
