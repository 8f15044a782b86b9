/*
 * Vertical container that turns a downward drag into a single refresh call. onInterceptTouchEvent
 * takes the gesture from the children once the finger has moved down more than the threshold. On
 * release, onTouchEvent calls refresh() if the distance still exceeds it. The refreshing flag
 * blocks later calls until finishRefresh() clears it, so the owner must call that after each load.
 */
package com.elvoria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-down container (the lock view over a list): dragging its content down further than the threshold
 * starts one refresh, reported to the listener; finishRefresh() allows the next one.
 */
public class RefreshableView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh();
	}

	public interface OnRefreshListener extends RefreshListener {
	}

	private RefreshListener refreshListener;
	private boolean refreshing = false;
	/**
	 * -1 marks that no gesture is in progress, and a release without a recorded down point never
	 * refreshes.
	 */
	private float downY = -1;
	private final int threshold;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Four touch slops, so a small wobble or an ordinary tap is not taken for a pull.
		threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		setRefreshListener(listener);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh as a pull would. */
	public void refresh() {
		if (!refreshing) {
			refreshing = true;
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		}
	}

	public void finishRefresh() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > threshold) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && event.getY() - downY > threshold) {
				refresh();
			}
			downY = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			return true;
		}
		return true;
	}
}
