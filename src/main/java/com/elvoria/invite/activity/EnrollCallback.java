/*
 * Handles the reply to signing up for the invitation. On "errno" 0 it posts message 5 to the
 * activity's uiHandler and broadcasts the enroll action with event_tag 102 and the loaded
 * invitation as entity_info. It then toasts the server text, or 报名提交成功 when that is empty. Code
 * 502 posts message 14 with the server's text and every other code posts message 4 with it. A
 * reply that is empty or does not parse does nothing.
 */
package com.elvoria.invite.activity;

import android.content.Intent;
import android.os.Message;

import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Desc: 报名回调
 * <p/>
 */
final class EnrollCallback implements Callback.CommonCallback<String> {
    final Invite_Details_Activity activity;

    EnrollCallback(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String result) {
        if (StringUtil.isNotEmpty(result)) {
            JSONObject object = JsonUtils.parseObject(result, true);
            if (object != null) {
                // Read once here because every branch reuses it, either as toast text or as the
                // message object for 14 and 4.
                String str = object.optString("content");
                int code = object.optInt("errno");
                if (code == 0) {
                    activity.uiHandler.sendEmptyMessage(5);
                    Intent intenta = new Intent("com.elvoria.invite.enroll.comment.action");
                    intenta.putExtra("event_tag", 102);
                    intenta.putExtra("entity_info", activity.blogEntity);
                    activity.sendBroadcast(intenta);
                    ToastUtil.show(activity, StringUtil.isNotEmpty(str) ? str : "报名提交成功",
                            1);
                } else if (code == 502) {
                    Message msg = new Message();
                    msg.obj = str;
                    msg.what = 14;
                    activity.uiHandler.sendMessage(msg);
                } else {
                    // A refusal shows the server's text.
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(4, str));
                }
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // Network failures only reach HttpClient, so no message is posted.
        HttpClient.handleError(ex);
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {
        // ignore
    }

    @Override
    public final void onFinished() {
        // ignore
    }

}
