package com.elvoria.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.elvoria.view.BaseFragmentActivity;

/**
 * Pager page that loads lazily: onVisibilityChanged(true, true) comes once, the first time the
 * page is shown (or right after creation when built with loadNow), later calls pass false first.
 */
public class BaseFragment extends Fragment {

	private static final String KEY_LOAD_NOW = "com.elvoria.view.fragment.BaseFragment.loadNow";

	private boolean firstShown;

	/** Builds {@code cls} with {@code args}; {@code loadNow} delivers the first load as soon as it resumes. */
	public static Fragment newInstance(Context context, Class<?> cls, Bundle args, boolean loadNow) {
		Fragment fragment;
		try {
			fragment = (Fragment) cls.newInstance();
		} catch (Exception e) {
			throw new Fragment.InstantiationException("Unable to instantiate fragment " + cls.getName(), e);
		}
		Bundle arguments = args != null ? args : new Bundle();
		arguments.putBoolean(KEY_LOAD_NOW, loadNow);
		fragment.setArguments(arguments);
		return fragment;
	}

	public static Fragment instantiate(Context context, Class<?> cls, Bundle args, boolean loadNow) {
		return newInstance(context, cls, args, loadNow);
	}

	/** Visibility callback; the default forwards to loadWhenVisible. */
	public void onVisibilityChanged(boolean firstTime, boolean visible) {
		loadWhenVisible(firstTime, visible);
	}

	public void loadWhenVisible(boolean firstTime, boolean visible) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()) {
			dispatchVisibility(isVisibleToUser);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		if (!firstShown && args != null && args.getBoolean(KEY_LOAD_NOW)) {
			firstShown = true;
			onVisibilityChanged(true, true);
		} else if (getUserVisibleHint()) {
			dispatchVisibility(true);
		}
	}

	/** Tells this page it was shown or hidden (a parent pager forwards its own visibility here). */
	public void dispatchVisibility(boolean visible) {
		if (!firstShown) {
			if (visible) {
				firstShown = true;
				onVisibilityChanged(true, true);
			}
		} else {
			onVisibilityChanged(false, visible);
		}
	}

	public void notifyVisibilityChanged(boolean visible) {
		dispatchVisibility(visible);
	}

	public void showToast(final String message) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showError(String message) {
		showToast(message);
	}

	/** Ends the host screen's current voice playback state before another voice starts. */
	public void stopOtherAudio() {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).endAudioPlayback();
		}
	}
}
