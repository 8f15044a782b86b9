/*
 * Wraps ApplicationBase.preferences in static getters and setters that read that field on every
 * call, so they work only after it is set. Several methods are aliases that route to the same
 * getter or putter.
 */
package com.elvoria.control.init;

import android.content.SharedPreferences;

/** Static access to the app's preferences (ApplicationBase.preferences). */
public final class AppPrefs {

	private static SharedPreferences prefs() {
		return ApplicationBase.preferences;
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getValue(String key) {
		return getString(key, "");
	}

	public static String getValue(String key, String def) {
		return getString(key, def);
	}

	public static void putString(String key, String value) {
		// commit() writes on the calling thread before returning, and each put is its own edit, so
		// two puts are two writes.
		prefs().edit().putString(key, value).commit();
	}

	public static void saveString(String key, String value) {
		putString(key, value);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	/**
	 * A missing key reads as 0.
	 */
	public static long getLong(String key) {
		return prefs().getLong(key, 0);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/** A page of server JSON kept for showing before the next load. */
	public static String getCache(String key) {
		// The prefix keeps cached pages apart from plain settings; a missing entry gives null, not
		// the "" that getString(key) returns.
		return getString("cache_" + key, null);
	}

	public static void putCache(String key, String json) {
		putString("cache_" + key, json);
	}

	/** The downloaded voice file of a blog, or null. */
	public static String getSoundPath(String blogId) {
		return getString("sound_" + blogId, null);
	}

	public static void putSoundPath(String blogId, String path) {
		putString("sound_" + blogId, path);
	}

	public static String getLocalPath(String url) {
		// This reads the sound_ keys, so a url passed here and a blog id passed to getSoundPath
		// share one key space.
		return getSoundPath(url);
	}

	public static void saveLocalPath(String url, String path) {
		putSoundPath(url, path);
	}
}
