package com.weihua.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the weihua SDK's preference helper (the SDK is not served anywhere): one SharedPreferences
 * file, getters that never return null.
 */
public class SharePreferenceHelp {
	private static SharePreferenceHelp instance;
	private final SharedPreferences prefs;

	private SharePreferenceHelp(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("weihua", Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceHelp getInstance(Context context) {
		if (instance == null)
			instance = new SharePreferenceHelp(context);
		return instance;
	}

	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	public String getStringValue(String key, String def) {
		return prefs.getString(key, def);
	}

	public int getIntValue(String key) {
		return getIntValue(key, 0);
	}

	public int getIntValue(String key, int def) {
		return prefs.getInt(key, def);
	}

	public boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	public boolean getBooleanValue(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public boolean getBoolValue(String key) {
		return getBooleanValue(key, false);
	}

	public long getLongValue(String key) {
		return prefs.getLong(key, 0);
	}

	public void setStringValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void setIntValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void setBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void setLongValue(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
