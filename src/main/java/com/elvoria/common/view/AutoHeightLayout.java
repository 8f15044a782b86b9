package com.elvoria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Screen root that notices the soft keyboard by its own height change (the window resizes) and tells its
 * listener; the view given to setAutoHeightLayoutView takes the keyboard's height while it is shown.
 */
public class AutoHeightLayout extends FrameLayout {
	/** Keyboard callbacks; subclasses override the ones they need. */
	public static class KeyboardListener {
		public void onKeyboardShown(int keyboardHeight) {
		}

		public void onKeyboardHidden(int keyboardHeight) {
		}
	}

	/** Sizes shared by layouts of picture grids. */
	public static final class SizeHelper {
		private SizeHelper() {
		}

		/** Gap between grid cells: 4dp in pixels. */
		public static int getSpacing(Context context) {
			return (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}

	private View autoHeightView;
	private KeyboardListener keyboardListener;
	private int fullHeight = 0;
	private int keyboardHeight = 0;

	public AutoHeightLayout(Context context) {
		super(context);
	}

	public AutoHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoHeightLayoutView(View view) {
		this.autoHeightView = view;
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.keyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > fullHeight) {
			fullHeight = h;
		}
		int hidden = fullHeight - h;
		// Less than a sixth of the screen is a bar, not a keyboard.
		boolean shown = hidden > fullHeight / 6;
		if (shown && keyboardHeight == 0) {
			keyboardHeight = hidden;
			setViewHeight(hidden);
			if (keyboardListener != null) {
				keyboardListener.onKeyboardShown(hidden);
			}
		} else if (!shown && keyboardHeight != 0) {
			int last = keyboardHeight;
			keyboardHeight = 0;
			setViewHeight(0);
			if (keyboardListener != null) {
				keyboardListener.onKeyboardHidden(last);
			}
		}
	}

	private void setViewHeight(final int height) {
		if (autoHeightView != null && autoHeightView.getLayoutParams() != null) {
			post(new Runnable() {
				@Override
				public void run() {
					autoHeightView.getLayoutParams().height = height;
					autoHeightView.requestLayout();
				}
			});
		}
	}
}
