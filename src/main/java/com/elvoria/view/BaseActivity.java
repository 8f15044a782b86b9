package com.elvoria.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.event.TaskAgent;

/**
 * Base of the plain (non-fragment) screens: translucent status bar with tint, root view access,
 * tip box, Back callback, async helper and voice-playback hooks.
 */
public class BaseActivity extends Activity {

	private final ScreenHelper screen = new ScreenHelper(this);
	/** Called on Back instead of finish() when set. */
	private EventCallback backCallback;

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

	@Override
	public void onBackPressed() {
		if (backCallback != null) {
			backCallback.onEvent(new Event());
		} else {
			super.onBackPressed();
		}
	}

	public void setEventCallback(EventCallback callback) {
		backCallback = callback;
	}

	public void setBackListener(EventCallback callback) {
		setEventCallback(callback);
	}

	public void SetActivityBackBound(EventCallback callback) {
		setEventCallback(callback);
	}

	public void launchActivity(Intent intent) {
		startActivity(intent);
	}

	public void openActivity(Intent intent) {
		launchActivity(intent);
	}

	public void openPage(Intent intent) {
		launchActivity(intent);
	}

	/** The tip box of this screen; created when {@code create} is true. */
	public ScreenHelper.Tip getToast(boolean create) {
		return screen.getTip(create);
	}

	public ScreenHelper.Tip getTipView(boolean create) {
		return getToast(create);
	}

	public ScreenHelper.Tip getTipDialog(boolean create) {
		return getToast(create);
	}

	public int getStatusBarHeight(Context context) {
		return ScreenHelper.getStatusBarHeight(context);
	}

	public ScreenHelper.TintManager getTintManager() {
		return screen.getTintManager();
	}

	public ScreenHelper.TintManager getStatusBarTint() {
		return getTintManager();
	}

	public ScreenHelper.TintManager getTitleBar() {
		return getTintManager();
	}

	public void setStatusBarTint(boolean enabled) {
		getTintManager().setStatusBarTintEnabled(enabled);
	}

	/** The root view given to setContentView. */
	public View getContentLayout() {
		return screen.getContentLayout();
	}

	public View getRootLayout() {
		return getContentLayout();
	}

	public View getRootView() {
		return getContentLayout();
	}

	/** Runs the callback on a worker thread, then again on the UI thread with the result. */
	public void runAsync(EventCallback callback) {
		TaskAgent agent = new TaskAgent();
		agent.setEvent(new Event());
		agent.setCallback(callback);
		agent.execute();
	}

	/** Window set-up for dialog-like screens; call before setContentView. */
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void post(Runnable r) {
		screen.getHandler().post(r);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		screen.getHandler().postDelayed(r, delayMillis);
	}

	public void onVoicePlayStart() {
		screen.onVoicePlayStart();
	}

	public void onVoicePlayStop() {
		screen.onVoicePlayStop();
	}

	public void onAudioStopped() {
		onVoicePlayStop();
	}

	/** true = loudspeaker, false = earpiece. */
	public void setSpeakerOn(boolean on) {
		ScreenHelper.setSpeakerEnabled(on);
	}

	public void setPlaying(boolean on) {
		setSpeakerOn(on);
	}

	public void setSoundPlaying(boolean on) {
		setSpeakerOn(on);
	}

	/** Voice playback began: keep the screen on (same as onVoicePlayStart). */
	public void startAudioMode() {
		onVoicePlayStart();
	}

	public void showPlayingState() {
		onVoicePlayStart();
	}

	public void showSoundPanel() {
		onVoicePlayStart();
	}

	public void holdAudioFocus() {
		onVoicePlayStart();
	}

	public void startProgressTimer() {
		onVoicePlayStart();
	}

	public void acquireWakeLock() {
		onVoicePlayStart();
	}

	/** Voice playback over (same as onVoicePlayStop). */
	public void stopAudioMode() {
		onVoicePlayStop();
	}

	public void clearPlayingState() {
		onVoicePlayStop();
	}

	public void hideSoundPanel() {
		onVoicePlayStop();
	}

	public void releaseRecorder() {
		onVoicePlayStop();
	}

	public void releaseWakeLock() {
		onVoicePlayStop();
	}
}
