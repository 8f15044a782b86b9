package com.elvoria.common.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.elvoria.control.init.ApplicationBase;

/**
 * Audio focus and ear detection around a voice clip. While a clip plays (begin .. end) it holds the audio focus
 * and watches the proximity sensor: the phone held to the ear ("near") means the earpiece, away ("far") the
 * loudspeaker. The listener hears "far" once when playback begins, then each change.
 * One helper under the several names its callers use: begin = start/play/startPlayback/onPlayStart/requestFocus,
 * end = stop/stopPlayback/onPlayStop/release/releaseFocus/reset; the listener shapes below all are a Callback.
 */
public final class AudioManagerHelper implements SensorEventListener, AudioManager.OnAudioFocusChangeListener {
	/** near: held to the ear (earpiece); far: away from the ear (loudspeaker unless a headset is on). */
	public interface Callback {
		void onProximityNear();

		void onProximityFar();
	}

	/** Callback named by focus: gain = near, loss = far. */
	public interface onFocusListener extends Callback {
		void onFocusGain();

		void onFocusLoss();

		@Override
		default void onProximityNear() {
			onFocusGain();
		}

		@Override
		default void onProximityFar() {
			onFocusLoss();
		}
	}

	/** Callback named by loudspeaker focus: gained = far, lost = near. */
	public interface AudioFocusListener extends Callback {
		void onFocusGained();

		void onFocusLost();

		@Override
		default void onProximityNear() {
			onFocusLost();
		}

		@Override
		default void onProximityFar() {
			onFocusGained();
		}
	}

	/** Callback named by loudspeaker playback: started = far, finished = near. */
	public interface PlaybackListener extends Callback {
		void onPlayStarted();

		void onPlayFinished();

		@Override
		default void onProximityNear() {
			onPlayFinished();
		}

		@Override
		default void onProximityFar() {
			onPlayStarted();
		}
	}

	private static AudioManagerHelper instance;

	private Callback callback;
	private boolean active;
	private Boolean near;

	private AudioManagerHelper() {
	}

	public static synchronized AudioManagerHelper getInstance() {
		if (instance == null) {
			instance = new AudioManagerHelper();
		}
		return instance;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setListener(Callback listener) {
		setCallback(listener);
	}

	public void setPlaybackListener(Callback listener) {
		setCallback(listener);
	}

	/** Playback begins: take the audio focus, report "far", and follow the proximity sensor. */
	public void start() {
		Context context = ApplicationBase.appContext;
		if (context == null) {
			return;
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (!active && sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		active = true;
		near = Boolean.FALSE;
		if (callback != null) {
			callback.onProximityFar();
		}
	}

	/** Playback ended: give the audio focus back and stop following the sensor. */
	public void stop() {
		Context context = ApplicationBase.appContext;
		if (!active || context == null) {
			active = false;
			return;
		}
		active = false;
		near = null;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
		}
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void play() {
		start();
	}

	public void startPlayback() {
		start();
	}

	public void onPlayStart() {
		start();
	}

	public void requestFocus() {
		start();
	}

	public void stopPlayback() {
		stop();
	}

	public void onPlayStop() {
		stop();
	}

	public void release() {
		stop();
	}

	public void releaseFocus() {
		stop();
	}

	public void reset() {
		stop();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!active || event.values == null || event.values.length == 0) {
			return;
		}
		boolean isNear = event.values[0] < event.sensor.getMaximumRange();
		if (near != null && near.booleanValue() == isNear) {
			return;
		}
		near = Boolean.valueOf(isNear);
		if (callback != null) {
			if (isNear) {
				callback.onProximityNear();
			} else {
				callback.onProximityFar();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}
}
