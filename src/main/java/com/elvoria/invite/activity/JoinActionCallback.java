/*
 * Handles the reply to a join action on Invite_Details_Activity. Any reply that parses toasts the
 * server's "content", or 处理成功 when that is empty, even on failure. An "errno" of 0 also sends
 * empty message 8 to the activity's uiHandler.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Desc: 加入操作回调
 * <p/>
 */
final class JoinActionCallback implements Callback.CommonCallback<String> {
    final Invite_Details_Activity activity;

    JoinActionCallback(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String result) {
        if (StringUtil.isNotEmpty(result)) {
            JSONObject object = JsonUtils.parseObject(result, true);
            if (object != null) {
                String str = object
                        .optString("content");
                ToastUtil.show(activity, StringUtil.isNotEmpty(str) ? str : "处理成功", 1);
                int code = object.optInt("errno");
                // A non-zero code ends after the toast and sends nothing.
                if (code == 0) {
                    activity.uiHandler.sendEmptyMessage(8);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // Network failures only reach HttpClient, with no toast.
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
