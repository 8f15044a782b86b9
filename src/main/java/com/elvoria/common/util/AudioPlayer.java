package com.elvoria.common.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip (a url or a local path) at a time; starting another clip stops the
 * current one.
 */
public final class AudioPlayer {

	/** Told when the clip ends or cannot be played. */
	public interface PlayListener {
		void onPlayComplete();

		void onPlayError();
	}

	private static AudioPlayer instance;

	private MediaPlayer player;

	private AudioPlayer() {
	}

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public synchronized void play(String source, final PlayListener listener) {
		stop();
		final MediaPlayer mediaPlayer = new MediaPlayer();
		player = mediaPlayer;
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp == player) {
					mp.start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (finish(mp) && listener != null) {
					listener.onPlayComplete();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (finish(mp) && listener != null) {
					listener.onPlayError();
				}
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(source);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			finish(mediaPlayer);
			if (listener != null) {
				listener.onPlayError();
			}
		}
	}

	/** Releases the given player; false when it is no longer the current one. */
	private synchronized boolean finish(MediaPlayer mp) {
		mp.release();
		if (mp != player) {
			return false;
		}
		player = null;
		return true;
	}

	public synchronized void stop() {
		if (player != null) {
			MediaPlayer mediaPlayer = player;
			player = null;
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			mediaPlayer.release();
		}
	}
}
