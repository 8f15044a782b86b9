/*
 * Watches the activity's pinned list to hide the keyboard and load more rows. On idle at the last
 * row it checks the end flag of the current tab (0 joins, 1 comments, 2 guards) and the shared
 * isLoading flag, then posts a ScrollLoadTask. onScroll records the first visible row.
 */
package com.elvoria.invite.activity;

import android.widget.AbsListView;

import com.elvoria.common.util.KeyboardUtil;

/**
 * Desc: 滑动监听
 * <p/>
 */
final class ScrollListener implements AbsListView.OnScrollListener {
    final Invite_Details_Activity activity;

    ScrollListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.guardScrollPos = scrollState;
        // A fling hides the keyboard.
        if (scrollState == SCROLL_STATE_FLING) {
            if (activity.inputEditText != null) {
                KeyboardUtil.hideKeyboard(activity, activity.inputEditText);
            }
        } else if (scrollState == SCROLL_STATE_IDLE) {
            // 滚动到底部
            if (activity.pinnedListView.getLastVisiblePosition() == activity.pinnedListView.getCount() - 1) {
                boolean isCanLoad = false;
                // Any other tab index leaves isCanLoad false, so nothing is loaded.
                if (activity.tabIndex == 1) {
                    isCanLoad = !activity.commentsEnded;
                } else if (activity.tabIndex == 0) {
                    isCanLoad = !activity.joinsEnded;
                } else if (activity.tabIndex == 2) {
                    isCanLoad = !activity.guardsEnded;
                }
                // isLoading blocks overlapping requests. The load runs 500 ms later.
                if (isCanLoad && !activity.isLoading) {
                    activity.pinnedListView.postDelayed(new ScrollLoadTask(this), 500);
                }
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Tab 1 keeps its position in commentScrollPos, and every other tab shares replyScrollPos.
        if (activity.tabIndex == 1) {
            activity.commentScrollPos = firstVisibleItem;
        } else {
            activity.replyScrollPos = firstVisibleItem;
        }
    }

}
