/*
 * Shows the given toast five times, one second apart, then cancels it, keeping the calling thread
 * busy for about five seconds.
 */
package com.elvoria.chat.activity;

import android.widget.Toast;

final class ToastRepeater implements Runnable {
    final NewChatActivity activity;
    private final int repeatCount;
    private final Toast toast;
    /**
     * count is never reset, so running the same instance again shows nothing more and only cancels
     * the toast.
     */
    int count;

    ToastRepeater(NewChatActivity activity2, Toast toast2) {
        activity = activity2;
        repeatCount = 5;
        toast = toast2;
        count = 0;
    }

    @Override
    public final void run() {
        while (count < repeatCount) {
            toast.show();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            count = 1 + count;
        }
        toast.cancel();
    }
}
