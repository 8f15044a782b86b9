package com.elvoria.common.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Builds a background that shows one drawable normally and another while pressed. */
public final class DrawableSelector {
	private DrawableSelector() {
	}

	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
