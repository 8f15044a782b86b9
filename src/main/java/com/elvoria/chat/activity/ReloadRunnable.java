/*
 * Wraps NewChatActivity.reloadData for one activity so it can be posted or scheduled as a
 * Runnable.
 */
package com.elvoria.chat.activity;

final class ReloadRunnable implements Runnable {
    final NewChatActivity activity;

    ReloadRunnable(NewChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NewChatActivity.reloadData(activity);
    }
}
