package com.elvoria.control.init;

import android.content.Context;

/** App-wide settings, set by ApplicationBase.onCreate. */
public final class AppConfig {
	public static Context instance;
	public static boolean isDebug = false;
	/** Per-install id, kept in the preferences. */
	public static String uuid;
}
