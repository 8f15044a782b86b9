package com.elvoria.control.util;

/**
 * Device state checks used around voice playback.
 */
public final class DeviceUtil {
	private static final DeviceUtil instance = new DeviceUtil();

	private DeviceUtil() {
	}

	public static DeviceUtil getInstance() {
		return instance;
	}

	/** Same check as HeadsetManager.isHeadsetOn. */
	public boolean isHeadsetPlugged() {
		return HeadsetManager.getInstance().isHeadsetOn();
	}
}
