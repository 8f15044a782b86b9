/*
 * Gives each base screen one helper that tracks its root view, a status-bar tint strip, a lazily
 * built tip box and a main-thread handler, plus audio routing state kept in static fields for the
 * whole app. The base activities call onCreate, then onContentSet after every setContentView, then
 * onDestroy. The tint strip can appear only after the first onContentSet, and any screen's
 * onVoicePlayStop undoes the audio routing.
 */
package com.elvoria.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Per-screen helpers shared by BaseActivity and BaseFragmentActivity: the root view, status-bar
 * tint, a short tip box and the voice-playback / speaker routing state.
 */
public final class ScreenHelper {

	/**
	 * Shared by every screen and overwritten by each onCreate; setSpeakerEnabled does nothing
	 * until a first screen has been created.
	 */
	private static Context appContext;
	/** True while setSpeakerEnabled has changed the audio mode. */
	private static boolean audioRouted;

	private final Activity activity;
	/**
	 * Bound to the main looper, so runnables from BaseActivity.post run on the UI thread;
	 * onDestroy drops any still pending.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TintManager tintManager;
	private View contentLayout;
	private Tip tip;

	ScreenHelper(Activity activity) {
		this.activity = activity;
		this.tintManager = new TintManager(activity);
	}

	/** From the base onCreate: translucent status bar with a tinted strip under it (KitKat+). */
	void onCreate() {
		appContext = activity.getApplicationContext();
		setTranslucentStatus(true);
		tintManager.setStatusBarTintEnabled(true);
	}

	/** From every setContentView: remembers the root view and keeps it clear of the status bar. */
	void onContentSet() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The first child of the android.R.id.content frame is the view given to setContentView;
		// with no child the root is null.
		contentLayout = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
		if (contentLayout != null && Build.VERSION.SDK_INT >= 19) {
			// With a translucent status bar the window draws under it, and fitsSystemWindows pads
			// the root so its top stays below the bar.
			contentLayout.setFitsSystemWindows(true);
		}
		tintManager.attach();
	}

	void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (tip != null) {
			tip.hide();
		}
		// Also restores the audio route if this or another screen changed it, since audioRouted is
		// static.
		onVoicePlayStop();
	}

	View getContentLayout() {
		return contentLayout;
	}

	TintManager getTintManager() {
		return tintManager;
	}

	Tip getTip(boolean create) {
		if (tip == null && create) {
			tip = new Tip(activity);
		}
		return tip;
	}

	Handler getHandler() {
		return handler;
	}

	void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT < 19) {
			return;
		}
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tintManager.update();
	}

	/** While a voice plays the screen stays on. */
	void onVoicePlayStart() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** Playback over: screen may sleep again and the audio route goes back to normal. */
	void onVoicePlayStop() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (audioRouted && appContext != null) {
			AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(false);
			am.setMode(AudioManager.MODE_NORMAL);
			audioRouted = false;
		}
	}

	/** true = loudspeaker, false = earpiece. */
	static void setSpeakerEnabled(boolean on) {
		if (appContext == null) {
			return;
		}
		AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		if (on) {
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(true);
		} else {
			am.setSpeakerphoneOn(false);
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
		// Set for both choices, so the next onVoicePlayStop on any screen turns the speakerphone
		// off and returns to MODE_NORMAL.
		audioRouted = true;
	}

	static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
		// 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Status-bar tint (SystemBarTint style): a coloured strip in the decor view behind a translucent
	 * status bar. The strip is only added once the content view is set.
	 */
	public static final class TintManager {
		private final Activity activity;
		private boolean tintEnabled;
		/**
		 * Set by the first attach and never cleared; until then update() returns without touching
		 * any view.
		 */
		private boolean attached;
		/**
		 * Created at most once, then only toggled between VISIBLE and GONE, never removed.
		 */
		private View tintView;

		TintManager(Activity activity) {
			this.activity = activity;
		}

		public boolean isTranslucentStatus() {
			return Build.VERSION.SDK_INT >= 19
					&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		}

		public boolean isStatusBarAvailable() {
			return isTranslucentStatus()
					&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
		}

		public void setStatusBarTintEnabled(boolean enabled) {
			tintEnabled = enabled;
			update();
		}

		public boolean isStatusBarTintEnabled() {
			return tintEnabled;
		}

		public void setTintEnabled(boolean enabled) {
			setStatusBarTintEnabled(enabled);
		}

		public boolean isTintEnabled() {
			return isStatusBarTintEnabled();
		}

		public void setShown(boolean shown) {
			setStatusBarTintEnabled(shown);
		}

		public boolean isShown() {
			return isStatusBarTintEnabled();
		}

		void attach() {
			attached = true;
			update();
		}

		void update() {
			if (!attached) {
				return;
			}
			boolean show = tintEnabled && isStatusBarAvailable();
			if (show && tintView == null) {
				tintView = new View(activity);
				// A semi-transparent black strip as tall as the status bar, pinned to the top of
				// the decor view; e.g. 24 dp at density 2 gives 48 px.
				tintView.setBackgroundColor(0x99000000);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity), Gravity.TOP);
				((ViewGroup) activity.getWindow().getDecorView()).addView(tintView, lp);
			}
			if (tintView != null) {
				tintView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * A short message box over the screen, hidden again after show(seconds). Safe to use from any
	 * thread (work is posted to the UI thread in call order).
	 */
	public static final class Tip {
		private final Activity activity;
		private TextView view;
		/**
		 * Shared by show and hide, so a newer show or a hide can cancel the pending hide of an
		 * earlier show.
		 */
		private final Runnable hideTask = new Runnable() {
			@Override
			public void run() {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		};

		Tip(Activity activity) {
			this.activity = activity;
		}

		public Tip setText(final String text) {
			// runOnUiThread runs at once on the UI thread and queues otherwise, so setText then
			// show keep their order.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ensureView().setText(text);
				}
			});
			return this;
		}

		public Tip setMessage(String text) {
			return setText(text);
		}

		public void show(final int seconds) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A finishing activity is skipped, so the box is neither built nor shown.
					if (activity.isFinishing()) {
						return;
					}
					TextView v = ensureView();
					// Cancelling the pending hide makes a repeated show restart the countdown
					// instead of hiding early.
					v.removeCallbacks(hideTask);
					v.setVisibility(View.VISIBLE);
					v.bringToFront();
					// At least one second: show(0) or show(-2) hide after 1000 ms, show(3) after
					// 3000 ms.
					v.postDelayed(hideTask, Math.max(seconds, 1) * 1000L);
				}
			});
		}

		public void hide() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (view != null) {
						view.removeCallbacks(hideTask);
						view.setVisibility(View.GONE);
					}
				}
			});
		}

		public void cancel() {
			hide();
		}

		public void dismiss() {
			hide();
		}

		private TextView ensureView() {
			if (view == null) {
				// Sizes are dp scaled by density: at density 2 the box is at most 560 px wide,
				// with 32 px side padding, 20 px top and bottom padding and 12 px corners.
				float density = activity.getResources().getDisplayMetrics().density;
				view = new TextView(activity);
				view.setTextColor(0xFFFFFFFF);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				view.setGravity(Gravity.CENTER);
				view.setMaxWidth((int) (280 * density));
				int h = (int) (16 * density);
				int v = (int) (10 * density);
				view.setPadding(h, v, h, v);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(0xCC000000);
				bg.setCornerRadius(6 * density);
				view.setBackgroundDrawable(bg);
				view.setVisibility(View.GONE);
				// Added once to the decor view, centred over the window, and left GONE until show
				// makes it visible.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
			}
			return view;
		}
	}
}
