package com.elvoria.control.tools;

/** Error messages from the registration screens, written through AppLogs. */
public final class ErrorLogger {
	public static void log(String msg) {
		AppLogs.logError(msg);
	}
}
