/*
 * Handles the reply to saving a new notice text. The submitted text is held here and passed to
 * updateNotice only when the reply's "errno" is 0, so the page shows the new notice only after the
 * server accepts it.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Desc: 文本操作回调
 * <p/>
 */
final class TextActionCallback implements Callback.CommonCallback<String> {
    final Invite_Details_Activity activity;
    /**
     * The text as submitted, applied unchanged on success.
     */
    private final String text;

    TextActionCallback(Invite_Details_Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onSuccess(String result) {
        if (StringUtil.isNotEmpty(result)) {
            JSONObject docsss = JsonUtils.parseObject(result, false);
            // A missing "errno" yields -1, which counts as a failure.
            int code = JsonUtils.optIntField(docsss, "errno", -1);
            if (code == 0) {
                activity.updateNotice(text);
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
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
