/*
 * Receives the reply to a follow toggle sent from the details activity. The share dialog is
 * dismissed in onSuccess, onCancelled and onFinished, and xUtils calls onFinished after each
 * outcome. On success the server's content text is shown, or a default message when it is empty,
 * and the activity's isFollowed flag is flipped when errno is 0.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

final class FollowCallback implements
    Callback.CommonCallback<String> {

  final Invite_Details_Activity activity;

  FollowCallback(Invite_Details_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancelled(CancelledException cex) {
    if (activity.shareDialog != null) {
      activity.shareDialog.dismiss();
    }
  }

  @Override
  public void onError(Throwable ex, boolean isOnCallback) {
    HttpClient.handleError(ex);
  }

  @Override
  public void onFinished() {
    if (activity.shareDialog != null) {
      activity.shareDialog.dismiss();
    }
  }

  @Override
  public void onSuccess(String result) {
    if (activity.shareDialog != null) {
      activity.shareDialog.dismiss();
    }
    if (StringUtil.isNotEmpty(result)) {
      JSONObject jo = JsonUtils.parseObject(result, false);
      if (jo != null) {
        // The toast appears only when the reply has a content key. An empty value falls back to
        // the built-in success text even when errno is nonzero.
        if (jo.has("content")) {
          String content = jo.optString("content");
          ToastUtil.show(activity,
              StringUtil.isNotEmpty(content) ? content
                  : "操作成功", 0);
        }
        if (jo.optInt("errno") == 0) {
          // isFollowed is a Boolean and must be non-null here, because it is unboxed. It is
          // toggled rather than set, so a repeated success reply would flip it back.
          activity.isFollowed =
              !activity.isFollowed.booleanValue();
        }
      }
    }
  }

}
