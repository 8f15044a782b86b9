/*
 * Handles the reply to an audit action on one comment and reports it back to
 * Invite_Details_Activity. Any reply that parses toasts the server's "content", or 处理成功 when that
 * is empty, even when the action failed. Only an "errno" of 0 also posts message 6 to the
 * activity's uiHandler, carrying the audited comment.
 */
package com.elvoria.invite.activity;

import android.os.Message;

import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Desc: 评论审核回调
 * <p/>
 */
final class CommentAuditCallback implements Callback.CommonCallback<String> {
    final Invite_Details_Activity activity;
    /**
     * The comment the request was made for, sent back as the message object so the handler
     * receives the same entry.
     */
    private final CommentsInfo comment;

    CommentAuditCallback(Invite_Details_Activity activity, CommentsInfo comment) {
        this.activity = activity;
        this.comment = comment;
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
                if (code == 0) {
                    Message msg = new Message();
                    msg.obj = comment;
                    msg.what = 6;
                    activity.uiHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // Network failures go to the shared HttpClient handler, and no toast or message is sent.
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
