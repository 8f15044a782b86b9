/*
 * Holds one shared Gson and the ImageLoader singleton as static fields, with small helpers that
 * route JSON conversion and image display through them.
 */
package com.elvoria.common;

import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

/** App-wide Gson and image loader (initialised by ApplicationBase). */
public final class AppGlobals {
	public static Gson gson = new Gson();
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static final class GsonHelper {
		/** null on empty or unparsable JSON. */
		public static <T> T fromJson(String json, Type type) {
			try {
				return gson.fromJson(json, type);
			} catch (RuntimeException e) {
				return null;
			}
		}

		public static String toJson(Object object) {
			return gson.toJson(object);
		}
	}

	public static final class ImageLoaderHelper {
		public static void displayImage(String url, ImageView view) {
			imageLoader.displayImage(url, view);
		}
	}
}
