package com.elvoria.common.view.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a scrollable view between a text header and a text footer. Dragging down
 * at the top (or up at the bottom) past a threshold starts a refresh from the start (or the end) when the
 * mode allows it; the header (footer) shows while that refresh runs, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allows(Mode from) {
			return this == BOTH ? from != DISABLED : this == from && from != DISABLED;
		}
	}

	/** Refresh listener: a() when pulled from the start, b() when pulled from the end (onRefresh/onLoadMore are the same two). */
	public interface c<V extends View> {
		default void a() {
			onRefresh();
		}

		default void b() {
			onLoadMore();
		}

		default void onRefresh() {
		}

		default void onLoadMore() {
		}
	}

	/** Called when the list comes to rest with its last item in view. */
	public interface a_2 {
		void a();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * Result of the load, set by callers just before onRefreshComplete: 2 = loaded, 1 = failed, 0 = none.
	 * refreshState is the same value under its other name (the one written last is used).
	 */
	public static int b;
	public static int refreshState;
	private static int seenState;

	private Mode mode = Mode.DISABLED;
	private Mode currentMode = Mode.DISABLED;
	private boolean refreshing;
	private c<T> refreshListener;
	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private TextView activeIndicator;
	private CharSequence lastUpdated;
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private final int touchSlop;
	private final int indicatorHeight;
	private float initialX, initialY;
	private boolean dragging;
	private Mode dragFrom = Mode.DISABLED;

	private final Runnable hideIndicators = new Runnable() {
		@Override
		public void run() {
			if (!refreshing) {
				header.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
				activeIndicator = null;
			}
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		indicatorHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = newIndicator(context);
		footer = newIndicator(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
	}

	/** Creates the wrapped view; called from the constructor. */
	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	private static TextView newIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setVisibility(View.GONE);
		return view;
	}

	/** One-time setup after inflation: no refresh running, indicators hidden. */
	public void a() {
		refreshing = false;
		dragging = false;
		removeCallbacks(hideIndicators);
		hideIndicators.run();
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final T k() {
		return getRefreshableView();
	}

	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
		currentMode = this.mode == Mode.BOTH ? Mode.PULL_FROM_START : this.mode;
	}

	public void a(Mode mode) {
		setMode(mode);
	}

	public Mode getMode() {
		return mode;
	}

	public Mode j() {
		return getMode();
	}

	public void setOnRefreshListener(c<T> listener) {
		refreshListener = listener;
	}

	public void a(c<T> listener) {
		setOnRefreshListener(listener);
	}

	/** Starts a refresh in the current direction (BOTH counts as from the start) and calls the listener; doScroll shows the indicator. */
	public void b(boolean doScroll) {
		if (!refreshing) {
			startRefresh(currentMode, doScroll);
		}
	}

	public void onRefreshComplete() {
		if (!refreshing) {
			return;
		}
		refreshing = false;
		int state = refreshState != seenState ? refreshState : b;
		b = refreshState = seenState = 0;
		removeCallbacks(hideIndicators);
		if (activeIndicator != null && state != 0) {
			boolean start = activeIndicator == header;
			setIndicator(activeIndicator, indicatorHeight, state == 2 ? (start ? "刷新成功" : "加载完成")
					: (start ? "刷新失败" : "加载失败"));
			postDelayed(hideIndicators, 800);
		} else {
			hideIndicators.run();
		}
	}

	public void q() {
		onRefreshComplete();
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public LoadingLayoutProxy i() {
		return getLoadingLayoutProxy();
	}

	/** Called by subclasses when the end was reached by scrolling: loads from the end if the mode allows it. */
	protected final void pullFromEndIfAllowed() {
		if (!refreshing && !dragging && mode.allows(Mode.PULL_FROM_END)) {
			startRefresh(Mode.PULL_FROM_END, true);
		}
	}

	private void startRefresh(Mode from, boolean show) {
		removeCallbacks(hideIndicators);
		refreshing = true;
		dragging = false;
		currentMode = from;
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		activeIndicator = null;
		if (show) {
			activeIndicator = from == Mode.PULL_FROM_END ? footer : header;
			setIndicator(activeIndicator, indicatorHeight, activeIndicator == header ? "正在刷新..." : "正在加载...");
		}
		if (refreshListener != null) {
			if (from == Mode.PULL_FROM_START) {
				refreshListener.a();
			} else if (from == Mode.PULL_FROM_END) {
				refreshListener.b();
			}
		}
	}

	private void setIndicator(TextView view, int height, String text) {
		if (view == header && lastUpdated != null && lastUpdated.length() > 0) {
			text = text + "\n最后更新: " + lastUpdated;
		}
		view.setText(text);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
		view.setVisibility(View.VISIBLE);
	}

	/** Begins a drag when the finger has moved past the slop towards an edge the view rests at. */
	private void checkDrag(MotionEvent ev) {
		float dy = ev.getY() - initialY;
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - initialX)) {
			if (dy > 0 && mode.allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
				dragFrom = Mode.PULL_FROM_START;
				dragging = true;
			} else if (dy < 0 && mode.allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
				dragFrom = Mode.PULL_FROM_END;
				dragging = true;
			}
		}
	}

	private int pullDistance(MotionEvent ev) {
		float dy = dragFrom == Mode.PULL_FROM_END ? initialY - ev.getY() : ev.getY() - initialY;
		return (int) (Math.max(0f, dy) / 2);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			dragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			dragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached only when the wrapped view did not take the touch
			initialX = ev.getX();
			initialY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(ev);
			}
			if (dragging) {
				int pull = pullDistance(ev);
				setIndicator(dragFrom == Mode.PULL_FROM_END ? footer : header, Math.min(pull, indicatorHeight * 2),
						pull >= indicatorHeight ? (dragFrom == Mode.PULL_FROM_END ? "松开加载更多" : "松开立即刷新")
								: (dragFrom == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新"));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= indicatorHeight
						&& mode.allows(dragFrom)) {
					startRefresh(dragFrom, true);
				} else {
					hideIndicators.run();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(hideIndicators);
		hideIndicators.run();
		super.onDetachedFromWindow();
	}

	/** Text of the header's "last updated" line. */
	public final class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
		}

		public void a(String label) {
			setLastUpdatedLabel(label);
		}
	}
}
