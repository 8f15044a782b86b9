/*
 * Supplies PullToRefreshBase with a ListView and the edge tests it asks before a pull may begin,
 * and turns scroll events into an end-of-list trigger. The inner list registers itself with the
 * platform as its scroll listener, so a caller's listener is kept in the shared scrollListener
 * field and called from there. onScroll records whether the end is in view, and only a later
 * settle to idle fires onLastItemReached.
 */
package com.elvoria.common.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Pull-to-refresh around a ListView. When the list comes to rest with its last item in view, the
 * last-item listeners are called, then a load from the end starts if the mode allows it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private a_2 lastItemListener;
	private OnLastItemVisibleListener lastItemVisibleListener;
	private AbsListView.OnScrollListener scrollListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new InnerListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// An empty list counts as being at the top, so a pull may start at once.
		if (list.getCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		// With paddingTop 8, a first child at top 8 passes; at top 3 it has scrolled 5 px up and
		// the pull is refused.
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getCount();
		if (count == 0) {
			return true;
		}
		if (list.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// This mirrors the top test: with height 800 and paddingBottom 0, a last child ending at
		// 810 is cut off and the pull is refused.
		return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public void a(a_2 listener) {
		lastItemListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void a(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void a(PauseOnScrollListener listener) {
		setOnScrollListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	private void onLastItemReached() {
		if (lastItemListener != null) {
			lastItemListener.a();
		}
		if (lastItemVisibleListener != null) {
			lastItemVisibleListener.onLastItemVisible();
		}
		pullFromEndIfAllowed();
	}

	/** Keeps itself as its scroll listener (to see the last item); a listener set by callers is chained. */
	private final class InnerListView extends ListView implements AbsListView.OnScrollListener {

		InnerListView(Context context) {
			super(context);
			// This must call super, because the override below only stores the listener and would
			// never register this list with the platform.
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener listener) {
			scrollListener = listener;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// With first 5, visible 4 and total 10, 9 >= 9 sets the flag while position 8 is the
			// last one shown; a total of 0 keeps it false.
			lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The caller's listener sees the state change before the end check may call
			// onLastItemReached.
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
			if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
				onLastItemReached();
			}
		}
	}
}
