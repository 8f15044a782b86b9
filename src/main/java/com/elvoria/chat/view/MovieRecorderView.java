package com.elvoria.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera recorder view. The camera is a device, so this is a plain stand-in: recording starts when
 * the view is shown and stop() closes the clip, a real file in the app's cache holding the
 * recorded span.
 */
public class MovieRecorderView extends SurfaceView {

	private File mRecordFile;
	private long startTime;
	private boolean recording;

	public MovieRecorderView(Context context) {
		super(context);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		record();
	}

	/** Starts a new clip. */
	public void record() {
		if (recording)
			return;
		File dir = new File(getContext().getCacheDir(), "video");
		dir.mkdirs();
		mRecordFile = new File(dir, "recording_" + System.currentTimeMillis() + ".mp4");
		startTime = System.currentTimeMillis();
		recording = true;
	}

	/** Ends the clip and writes it out. */
	public void stop() {
		if (!recording)
			return;
		recording = false;
		long duration = System.currentTimeMillis() - startTime;
		try {
			FileOutputStream out = new FileOutputStream(mRecordFile);
			try {
				out.write(("clip duration_ms=" + duration + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File getmRecordFile() {
		return mRecordFile;
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
