/*
 * Receives the reply to sending a comment or reply. onSendFinished runs on success, cancel and
 * finish, so the activity's sending state is cleared on each of those paths. An "errno" of 0 hands
 * the new comment's id and time to onCommentSent. Otherwise the tip dialog shows a failure
 * message, with the server's text when there is one.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Desc: 评论提交回调
 * <p/>
 */
final class CommentSubmitCallback implements Callback.CommonCallback<String> {
    final Invite_Details_Activity activity;

    CommentSubmitCallback(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String result) {
        activity.onSendFinished();
        if (StringUtil.isNotEmpty(result)) {
            JSONObject docsss = JsonUtils.parseObject(result, false);
            // A missing "errno" yields -1, so such a reply counts as a failure.
            int code = JsonUtils.optIntField(docsss, "errno", -1);
            String content = JsonUtils.optStringField(docsss, "content");
            if (code == 0) {
                String idString = JsonUtils.optStringField(docsss, "comment_id");
                String time = JsonUtils.optStringField(docsss, "dateline");
                activity.onCommentSent(idString, time);
            } else if (StringUtil.isNotEmpty(content)) {
                // Dismissing first lets the same tip dialog be reused with new text. 发送失败(2) is
                // shown when there is no server text, and 发送失败(1) on a network error.
                activity.getTipDialog(true).dismiss();
                activity.getTipDialog(true).setMessage("发送失败:(" + content + ")").show(3);
            } else {
                activity.getTipDialog(true).dismiss();
                activity.getTipDialog(true).setMessage("发送失败(2)").show(3);
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        HttpClient.handleError(ex);
        activity.getTipDialog(true).dismiss();
        activity.getTipDialog(true).setMessage("发送失败(1)").show(3);
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {
        activity.onSendFinished();
    }

    @Override
    public final void onFinished() {
        activity.onSendFinished();
    }

}
