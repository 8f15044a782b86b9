package com.elvoria.control.util;

/**
 * Where voice goes out: tells whether an earphone (wired or bluetooth) is connected.
 */
public final class AudioRouteHelper {
	private static final AudioRouteHelper instance = new AudioRouteHelper();

	private AudioRouteHelper() {
	}

	public static AudioRouteHelper getInstance() {
		return instance;
	}

	public boolean isEarphoneConnected() {
		return HeadsetManager.getInstance().isHeadsetOn();
	}
}
