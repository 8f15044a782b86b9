package com.elvoria.control.tools;

import java.io.File;

/** Plain file checks. */
public final class FileUtil {
	private FileUtil() {
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	/** Creates the parent folders of the file path. */
	public static void createDirs(String path) {
		if (path == null)
			return;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
	}
}
