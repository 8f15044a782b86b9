package com.elvoria.control.util;

/**
 * Audio output state: whether a headset is connected.
 */
public final class AudioDeviceState {
	private static final AudioDeviceState instance = new AudioDeviceState();

	private AudioDeviceState() {
	}

	public static AudioDeviceState getInstance() {
		return instance;
	}

	/** Same check as HeadsetManager.isHeadsetOn. */
	public boolean isConnected() {
		return HeadsetManager.getInstance().isHeadsetOn();
	}
}
