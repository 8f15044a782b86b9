package com.elvoria.common.util;

import android.view.animation.Animation;

/** Animation listener helpers. */
public final class AnimationHelper {

	private AnimationHelper() {
	}

	/** A listener that only cares about the end of an animation. */
	public abstract static class AnimationEndAdapter implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
