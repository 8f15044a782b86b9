package com.elvoria.control.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elvoria.control.init.AppConfig;

/**
 * Resource lookups go through AppConfig.instance and return fallback values instead of throwing.
 */
public final class ResourceUtil extends BaseUtil {
	
	public static int getColor2(final int ColorId) {
		return ResourceUtil.getColorSafe(ColorId);
	}

	private static int getColorSafe(final int ColorId) {
		// -1 comes back for id -1, a missing AppConfig or an unknown id. -1 is also 0xFFFFFFFF,
		// opaque white, so a failed lookup can't be told apart from a white color.
		int return_color = -1;
		if (ColorId != -1) {
			if (AppConfig.instance != null)
				try {
					return_color = AppConfig.instance.getResources().getColor(
							ColorId);
				} catch (Resources.NotFoundException e) {
				}
		}
		return return_color;
	}

	/**
	 * Returns a localized formatted string, substituting the format arguments.
	 * 
	 * @param StringID
	 *            resource id
	 * @param obj
	 *            object to format
	 * @return String
	 */
	public static String getFormattedString(final int StringID,
			final Object... obj) {
		// If the lookup fails, the format arguments are dropped without any error. Formatting uses
		// the default locale.
		return String.format(ResourceUtil.getString2(StringID), obj);
	}

	/**
	 * Returns the string resource for the given id
	 * 
	 * @param StringID
	 *            identifier of string to get contents
	 * @return return empty string if either
	 *         <code>Resources.NotFoundException</code> occur or input
	 *         StringID is -1.
	 * @see android.content.res.Resources
	 */
	public static String getString2(final int StringID) {
		String result = "";
		if (StringID == -1) {
			return result;
		}
		if (AppConfig.instance != null)
			try {
				result = AppConfig.instance.getResources()
						.getString(StringID);
			} catch (Resources.NotFoundException e) {
			}
		return result;
	}

	public static Drawable getDrawable2(final int DrawableID) {
		return getDrawableSafe(DrawableID);
	}

	/**
	 * Null comes back for id -1, a missing AppConfig, an unknown id or any other exception, so
	 * callers must handle null. An OutOfMemoryError gets one GC and a retry, and a second one
	 * reaches the caller.
	 */
	private static Drawable getDrawableSafe(final int DrawableID) {
		Drawable returnDrawable = null;
		if (DrawableID != -1) {
			if (AppConfig.instance != null)
				try {
					returnDrawable = AppConfig.instance.getResources()
							.getDrawable(DrawableID);
				} catch (Resources.NotFoundException e) {
				} catch (OutOfMemoryError e) {
					System.gc();
					try {
						returnDrawable = AppConfig.instance.getResources()
								.getDrawable(DrawableID);
					} catch (Resources.NotFoundException e1) {
					}
				} catch (Exception e) {
				}
		}
		return returnDrawable;
	}
}
