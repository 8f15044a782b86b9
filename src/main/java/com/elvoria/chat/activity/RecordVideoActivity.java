/*
 * Lets the user record a clip with MovieRecorderView and play the recorded file back in a
 * SurfaceView through one MediaPlayer. The play button reloads the player from the recorder's file
 * each time. The pause button switches between pausing and resuming from the saved position.
 * onPause stops playback and saves the position, and onDestroy releases the player.
 */
package com.elvoria.chat.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.elvoria.R;
import com.elvoria.chat.view.MovieRecorderView;
import com.elvoria.view.BaseActivity;

public class RecordVideoActivity extends BaseActivity {
	
	MovieRecorderView recorderView;
	private Button startBtn;
	private Button stopBtn;
	private Button playBtn;
	private Button pauseBtn;
	SurfaceView playSurfaceView;
	/**
	 * Milliseconds saved on pause or onPause and used to resume with seekTo.
	 */
	int playbackPosition;
	MediaPlayer mediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moive_recorder_view);
		recorderView = (MovieRecorderView) this.findViewById(R.id.moive_rv);
		
		startBtn = (Button) findViewById(R.id.start_btn);
		stopBtn = (Button) findViewById(R.id.stop_btn);
		playBtn = (Button) findViewById(R.id.play_btn);
		pauseBtn = (Button) findViewById(R.id.pause_btn);
		startBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		stopBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recorderView.stop();
			}
		});
		
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playMedia();
			}
		});
		
		pauseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When not playing, seeks to the saved position before start so playback
					// resumes where it paused. Any exception from a player state that can't do
					// this is printed and ignored.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						playbackPosition = mediaPlayer.getCurrentPosition();
					} else {
						mediaPlayer.seekTo(playbackPosition);
						mediaPlayer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		mediaPlayer = new MediaPlayer();
		playSurfaceView = (SurfaceView) this.findViewById(R.id.play_surfaceV);
		playSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		playSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}
	
	private void playMedia() {
		try {
			Log.d("play:", "");
			// reset returns the player to idle so a new data source can be set on every play
			// press.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			String path = recorderView.getmRecordFile().getAbsolutePath();
			mediaPlayer.setDataSource(path);
			Log.d("play:", path);
			// Attaches the surface so the video shows in playSurfaceView; prepare then blocks
			// until the file is ready.
			mediaPlayer.setDisplay(playSurfaceView.getHolder());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e("play:", "playMedia failed", e);
		} 
	}
	
	@Override
	protected void onPause() {
		// Stops only a playing player, saving its position first.
		if (mediaPlayer.isPlaying()) {
			playbackPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Set to null after release so the null check keeps a second pass from releasing
			// again.
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
