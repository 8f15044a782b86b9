/*
 * Passes each scroll change of the WebView to one optional listener, giving only the new left and
 * top offsets.
 */
package com.elvoria.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that reports its scrolling. */
public class MyWebView extends WebView {
	public interface OnScrollListener {
		void onScrollChanged(int left, int top);
	}

	private OnScrollListener onScrollListener;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The superclass runs first; with no listener set, the scroll is simply not reported.
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t);
		}
	}
}
