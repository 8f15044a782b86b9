package com.elvoria.control.util;

import android.content.Context;
import android.media.AudioManager;

import com.elvoria.control.init.ApplicationBase;

/**
 * Tells whether a headset is plugged in, so that voice plays through it instead of the loudspeaker.
 */
public final class HeadsetManager {
	private static HeadsetManager instance;

	private HeadsetManager() {
	}

	public static synchronized HeadsetManager getInstance() {
		if (instance == null)
			instance = new HeadsetManager();
		return instance;
	}

	@SuppressWarnings("deprecation")
	public boolean isHeadsetOn() {
		Context context = ApplicationBase.appContext != null ? ApplicationBase.appContext : ApplicationBase.context;
		if (context == null)
			return false;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
	}
}
