/*
 * Receives the reply to the invitation-detail request and hands it to Invite_Details_Activity.
 * Only a reply whose parsed "errno" is 0 goes to handleBlogInfo, with both the raw text and the
 * parsed object. Any other reply changes nothing except the follow control.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Desc:BlogInfo 加载回调
 * <p/>
 */
final class BlogLoadCallback implements Callback.CommonCallback<String> {
    final Invite_Details_Activity activity;
    private final int pageType;

    BlogLoadCallback(Invite_Details_Activity activity) {
        this.activity = activity;
        pageType = 1;
    }

    @Override
    public final void onSuccess(String result) {
        // This runs before any check, so even an empty or rejected reply makes the follow control
        // clickable.
        activity.setFollowClickable(true);
        if (StringUtil.isNotEmpty(result)) {
            JSONObject docsss = JsonUtils.parseObject(result, false);
            if (docsss != null) {
                int code = docsss.optInt("errno");
                if (code == 0) {
                    int type = pageType;
                    activity.handleBlogInfo(result, docsss);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // Errors and cancels both leave the follow control unclickable.
        activity.setFollowClickable(false);
        HttpClient.handleError(ex);
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {
        activity.setFollowClickable(false);
    }

    @Override
    public final void onFinished() {
        // ignore
    }

}
