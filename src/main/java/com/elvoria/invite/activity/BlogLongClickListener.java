/*
 * Long-pressing the invitation's description passes its current text to the activity's copy
 * handler.
 */
package com.elvoria.invite.activity;

import android.view.View;

/**
 * Desc: 文本长按监听
 * <p/>
 */
final class BlogLongClickListener implements View.OnLongClickListener {
    final Invite_Details_Activity activity;

    BlogLongClickListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View arg0) {
        activity.onCopyText(activity.descText.getText().toString());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
