package com.elvoria.control.tools;

import android.util.Log;

import com.elvoria.control.init.AppConfig;

/**
 * Static wrappers over android.util.Log. Nothing is written unless AppConfig.isDebug is set.
 * The many names are the ones callers use; the one-argument forms log under TAG.
 */
public final class AppLogs {
	public static final String TAG = "elvoria";

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		if (AppConfig.isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (AppConfig.isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void logTagged(String tag, String msg) {
		log(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		log(tag, msg);
	}

	public static void logMessage(String msg) {
		log(TAG, msg);
	}

	public static void print(String msg) {
		log(TAG, msg);
	}

	public static void info(String msg) {
		log(TAG, msg);
	}

	public static void info(String tag, String msg) {
		log(tag, msg);
	}

	public static void logError(String msg) {
		if (AppConfig.isDebug)
			Log.e(TAG, String.valueOf(msg));
	}

	/** Logs the throwable with its stack trace. */
	public static void error(Throwable e) {
		if (AppConfig.isDebug && e != null)
			Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void logException(Throwable e) {
		error(e);
	}

	public static void printException(Throwable e) {
		error(e);
	}

	public static void a(Throwable e) {
		error(e);
	}
}
