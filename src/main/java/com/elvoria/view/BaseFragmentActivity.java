package com.elvoria.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tabbed fragment screens: translucent status bar with tint and the voice-playback
 * hooks their list pages call (same helpers as BaseActivity).
 */
public class BaseFragmentActivity extends FragmentActivity {

	private final ScreenHelper screen = new ScreenHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen.onCreate();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		screen.onContentSet();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		screen.onContentSet();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		screen.onContentSet();
	}

	@Override
	protected void onDestroy() {
		screen.onDestroy();
		super.onDestroy();
	}

	public void setTranslucentStatus(boolean on) {
		screen.setTranslucentStatus(on);
	}

	public ScreenHelper.TintManager getTintManager() {
		return screen.getTintManager();
	}

	public int getStatusBarHeight(Context context) {
		return ScreenHelper.getStatusBarHeight(context);
	}

	/** Keeps the screen on while a voice plays. */
	public void beginAudioPlayback() {
		screen.onVoicePlayStart();
	}

	public void endAudioPlayback() {
		screen.onVoicePlayStop();
	}

	/** true = loudspeaker, false = earpiece. */
	public static void setSpeakerEnabled(boolean on) {
		ScreenHelper.setSpeakerEnabled(on);
	}
}
