// Stand-in for the com.sjb.audio voice recorder/player (no served package): a device, so recording writes a real
// (silent) 16-bit PCM WAV file as long as the recording lasts, and play() plays a file back through MediaPlayer
// (a WAV the player cannot open is played back by its clock), reporting states and ticks to the listener.
package com.sjb.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder {
	/** Play states: 1 playing, 2 stopped or finished, -1 error. */
	public static final int STATE_PLAYING = 1, STATE_STOPPED = 2, STATE_ERROR = -1;
	private static final int SAMPLE_RATE = 8000;
	private static final long TICK_MS = 100;

	/** A finished recording. */
	public static class Record {
		private final String path;
		private final long duration;

		public Record(String path, long duration) {
			this.path = path;
			this.duration = duration;
		}

		public String getPath() {
			return path;
		}

		/** Length in milliseconds. */
		public long getDuration() {
			return duration;
		}
	}

	public static class RecordResult extends Record {
		public RecordResult(String path, long duration) {
			super(path, duration);
		}
	}

	public static class RecordInfo extends RecordResult {
		public RecordInfo(String path, long duration) {
			super(path, duration);
		}
	}

	/**
	 * Told what the recorder does. Callers override the names they use: the play state (1 playing, 2 stopped,
	 * -1 error), the end of a recording (with its file; false when it failed) and the ticks (milliseconds, level).
	 */
	public abstract static class RecordListener {
		public void onPlayStateChanged(int state) {
		}

		public void onPlayState(int state) {
		}

		public void onRecordFinished(RecordInfo record, boolean success) {
		}

		public void onRecordFinished(RecordResult record, boolean success) {
		}

		public void onRecordDone(RecordResult record, boolean success) {
		}

		public void onRecordComplete(Record record, boolean success) {
		}

		public void onRecordStopped(RecordResult record, boolean success) {
		}

		public void onRecordProgress(long time, float volume) {
		}

		public void onRecordTick(long time, float volume) {
		}

		public void onRecordTimer(long time, float volume) {
		}

		public void onTimerTick(long time, float volume) {
		}

		public void onRecordVolume(long time, float volume) {
		}

		public void onVolumeChanged(long time, float volume) {
		}

		public void onPlayProgress(long time, float volume) {
		}

		public void onPlayTick(long time, float volume) {
		}
	}

	private static boolean useSpeaker = true;
	private static AudioRecorder current;

	public RecordListener listener;
	/** Same as listener (callers use either name). */
	public RecordListener recordListener;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enabled = true;
	private boolean playingAllowed = true;
	private MediaPlayer mediaPlayer;
	private boolean playing;
	private long playStart, playLength;
	private boolean recording;
	private long recordStart;
	private File recordFile;

	/** Speaker (true) or earpiece (false) for the next playback. */
	public static void setUseSpeaker(boolean speaker) {
		useSpeaker = speaker;
	}

	public static void setSpeakerEnabled(boolean speaker) {
		setUseSpeaker(speaker);
	}

	public static void setPlaybackMode(boolean speaker) {
		setUseSpeaker(speaker);
	}

	/** true stops whatever recorder is playing now. */
	public static void setStopped(boolean stopped) {
		if (stopped && current != null)
			current.stop();
	}

	/** Whether recording may start (pause() starts it). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether play() may start a playback. */
	public void setPlaying(boolean allowed) {
		this.playingAllowed = allowed;
	}

	private RecordListener target() {
		return listener != null ? listener : recordListener;
	}

	// ---------------------------------------------------------------- playback

	public void play(String path) {
		stopPlayback(false);
		if (!playingAllowed || path == null || !new File(path).isFile()) {
			playState(STATE_ERROR);
			return;
		}
		current = this;
		playing = true;
		playStart = System.currentTimeMillis();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(useSpeaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayback(true);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					releasePlayer();
					playing = false;
					playState(STATE_ERROR);
					return true;
				}
			});
			mediaPlayer.prepare();
			playLength = mediaPlayer.getDuration();
			mediaPlayer.start();
		} catch (Exception e) {
			// The platform player could not open it: a WAV file is played back by its length.
			releasePlayer();
			playLength = wavDuration(new File(path));
			if (playLength <= 0) {
				playing = false;
				playState(STATE_ERROR);
				return;
			}
		}
		playState(STATE_PLAYING);
		handler.postDelayed(playTicker, TICK_MS);
	}

	private final Runnable playTicker = new Runnable() {
		@Override
		public void run() {
			if (!playing)
				return;
			long elapsed = System.currentTimeMillis() - playStart;
			RecordListener l = target();
			if (l != null) {
				l.onPlayProgress(elapsed, 0f);
				l.onPlayTick(elapsed, 0f);
			}
			if (mediaPlayer == null && elapsed >= playLength)
				stopPlayback(true);
			else
				handler.postDelayed(this, TICK_MS);
		}
	};

	/** Stops playback (state 2 when something was playing) and ends a recording in progress. */
	public void stop() {
		stopPlayback(true);
		if (recording)
			finishRecording();
	}

	private void stopPlayback(boolean report) {
		handler.removeCallbacks(playTicker);
		releasePlayer();
		boolean was = playing;
		playing = false;
		if (current == this)
			current = null;
		if (was && report)
			playState(STATE_STOPPED);
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void playState(int state) {
		RecordListener l = target();
		if (l != null) {
			l.onPlayStateChanged(state);
			l.onPlayState(state);
		}
	}

	// ---------------------------------------------------------------- recording

	/** Starts recording (when enabled and not already recording). */
	public void pause() {
		if (recording || !enabled)
			return;
		stopPlayback(true);
		File dir = new File(Environment.getExternalStorageDirectory(), "sjb_audio");
		if (!dir.isDirectory() && !dir.mkdirs())
			dir = new File(System.getProperty("java.io.tmpdir"));
		recordFile = new File(dir, "rec_" + System.currentTimeMillis() + ".wav");
		recording = true;
		recordStart = System.currentTimeMillis();
		handler.postDelayed(recordTicker, TICK_MS);
	}

	/** Ends the recording in progress and reports its file; does nothing when not recording. */
	public void resume() {
		if (recording)
			finishRecording();
	}

	private final Runnable recordTicker = new Runnable() {
		@Override
		public void run() {
			if (!recording)
				return;
			long elapsed = System.currentTimeMillis() - recordStart;
			float level = 0f;
			RecordListener l = target();
			if (l != null) {
				l.onRecordProgress(elapsed, level);
				l.onRecordTick(elapsed, level);
				l.onRecordTimer(elapsed, level);
				l.onTimerTick(elapsed, level);
				l.onRecordVolume(elapsed, level);
				l.onVolumeChanged(elapsed, level);
			}
			if (recording)
				handler.postDelayed(this, TICK_MS);
		}
	};

	private void finishRecording() {
		recording = false;
		handler.removeCallbacks(recordTicker);
		long duration = System.currentTimeMillis() - recordStart;
		boolean ok;
		try {
			writeWav(recordFile, duration);
			ok = true;
		} catch (IOException e) {
			ok = false;
		}
		RecordInfo info = new RecordInfo(recordFile.getAbsolutePath(), duration);
		RecordListener l = target();
		if (l != null) {
			l.onRecordFinished(info, ok);
			l.onRecordFinished((RecordResult) info, ok);
			l.onRecordDone(info, ok);
			l.onRecordComplete(info, ok);
			l.onRecordStopped(info, ok);
		}
	}

	private static void writeWav(File file, long durationMs) throws IOException {
		int dataLength = (int) (SAMPLE_RATE * 2L * durationMs / 1000);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(new byte[] { 'R', 'I', 'F', 'F' });
			writeInt(out, 36 + dataLength);
			out.write(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
			writeInt(out, 16);
			writeShort(out, 1); // PCM
			writeShort(out, 1); // mono
			writeInt(out, SAMPLE_RATE);
			writeInt(out, SAMPLE_RATE * 2);
			writeShort(out, 2);
			writeShort(out, 16);
			out.write(new byte[] { 'd', 'a', 't', 'a' });
			writeInt(out, dataLength);
			out.write(new byte[dataLength]);
		} finally {
			out.close();
		}
	}

	/** Length in milliseconds of a PCM WAV file, 0 when it is not one. */
	private static long wavDuration(File file) {
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				byte[] head = new byte[44];
				in.readFully(head);
				if (head[0] != 'R' || head[1] != 'I' || head[8] != 'W')
					return 0;
				int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
				return byteRate <= 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private static void writeInt(FileOutputStream out, int value) throws IOException {
		out.write(new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) });
	}

	private static void writeShort(FileOutputStream out, int value) throws IOException {
		out.write(new byte[] { (byte) value, (byte) (value >> 8) });
	}
}
