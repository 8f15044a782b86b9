package com.elvoria.control.util;

import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Base of ResourceUtil. The plain resource names callers use (ResourceUtil.getColor etc.) are
 * the same lookups as ResourceUtil's getColor2/getString2/getDrawable2.
 */
public class BaseUtil {

	/** Seconds as "mm:ss", e.g. 75 gives "01:15"; negative counts as 0. */
	public static String formatTime(long seconds) {
		if (seconds < 0)
			seconds = 0;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static int getColor(int colorId) {
		return ResourceUtil.getColor2(colorId);
	}

	public static String getString(int stringId) {
		return ResourceUtil.getString2(stringId);
	}

	public static Drawable getDrawable(int drawableId) {
		return ResourceUtil.getDrawable2(drawableId);
	}
}
