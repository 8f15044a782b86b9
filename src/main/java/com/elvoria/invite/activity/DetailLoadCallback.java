/*
 * Handles the reply to the details request made by the invite details activity. A non-empty reply
 * with errno 0 is handed to the activity together with its parsed object. Any other errno shows
 * the server's message and closes the screen. Errors and cancellations set the loading state to
 * false, and errors also pass through the shared HTTP error handler. Event 75 is tracked on error
 * and event 74 on a non-empty reply.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

final class DetailLoadCallback implements
    Callback.CommonCallback<String> {

  final Invite_Details_Activity activity;
  private final int type;

  DetailLoadCallback(Invite_Details_Activity activity) {
    this.activity = activity;
    type = 1;
  }

  @Override
  public void onCancelled(CancelledException cex) {
    // Cancellation reports the same false loading state as an error, but it skips the error
    // handler and tracking.
    Invite_Details_Activity.setLoadingState(activity, false);
  }

  @Override
  public void onError(Throwable ex, boolean isOnCallback) {
    Invite_Details_Activity.setLoadingState(activity, false);
    HttpClient.handleError(ex);
    EventTracker
        .trackEvent(75);
  }

  @Override
  public void onFinished() {
  }

  @Override
  public void onSuccess(String result) {
    Invite_Details_Activity.setLoadingState(activity, true);
    // An empty body skips both parsing and the tracked event below, while a body that fails to
    // parse still records the event.
    if (StringUtil.isNotEmpty(result)) {
      JSONObject jo = JsonUtils.parseObject(result, false);
      if (jo != null) {
        // errno 0 hands the parsed response to the activity. Any other value shows the server's
        // text, if there is one, and closes the activity.
        if (jo.optInt("errno") == 0) {
          int requestType = type;
          Invite_Details_Activity.handleResponse(activity, result,
              jo);
        } else {
          String errMsg =
              jo.optString("content");
          if (StringUtil.isNotEmpty(errMsg)) {
            ToastUtil.cancelToast();
            ToastUtil.show(errMsg);
          }
          activity.finish();
        }
      }
      EventTracker
          .trackEvent(74);
    }
  }

}
