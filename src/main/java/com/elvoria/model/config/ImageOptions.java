package com.elvoria.model.config;

import android.graphics.Bitmap;

import com.elvoria.common.image.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Shared image settings: upload retries, common display options, share fallbacks. */
public final class ImageOptions {
	/** Upload attempts before a queued upload task is given up. */
	public static int maxRetryCount = 3;

	/** Album thumbnails in grids. */
	public static DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new ImageDisplayer()).build();

	/** Small tag icons (e.g. the "new" badge on a gift). */
	public static DisplayImageOptions tagIconOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

	/** WeChat app id used when a share entry brings none ("" = none configured). */
	public static String defaultAppId = "";
}
