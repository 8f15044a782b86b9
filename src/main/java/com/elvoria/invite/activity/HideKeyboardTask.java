/*
 * Hides the soft keyboard for the activity's comment input field, wrapped as a Runnable so it can
 * be posted to run later.
 */
package com.elvoria.invite.activity;

import com.elvoria.common.util.KeyboardUtil;

/**
 * Desc: 隐藏键盘
 * <p/>
 */
final class HideKeyboardTask implements Runnable {
    final Invite_Details_Activity activity;

    HideKeyboardTask(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyboardUtil.hideKeyboard(activity, activity.inputEditText);
    }

}
