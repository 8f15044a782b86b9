/*
 * Runs the delayed load posted by ScrollListener. Tab 2 loads the watch list, while every other
 * tab requests more comments with the argument 5.
 */
package com.elvoria.invite.activity;

/**
 * Desc: 滑动加载数据任务
 * <p/>
 */
final class ScrollLoadTask implements Runnable {
    final ScrollListener scrollListener;

    ScrollLoadTask(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public final void run() {
        if (scrollListener.activity.tabIndex == 2) {
            scrollListener.activity.loadWatchList();
        } else {
            scrollListener.activity.sendGetRequestForComments(5);
        }
    }

}
