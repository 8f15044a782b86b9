/*
 * Deletes one activity by id on a background thread and reports the response body to the callback
 * under resultStr. The request code depends on the callback's class: 1 for MyInviteActivity and 2
 * for DynamicActivity. A callback of any other class, or a null one, is never notified.
 */
package com.elvoria.invite.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.view.DynamicActivity;
import com.elvoria.invite.activity.MyInviteActivity;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除活动
 */
public final class DeleteActivityTask extends AsyncTask {
  private TaskCallback listener = null;

  @Override
  protected final Object doInBackground(final Object... params) {
    String resultStr = null;

    final String activity_id = ((String[]) params)[0];

    // The id is appended directly to the query string, so it must already be valid in a URL.
    String request_url = "http://activity.invite-service.example/activity_delete.php?activity_id=" + activity_id;

    HttpClient.HttpResponse resp = new HttpClient().get(request_url);
    if (resp.success && resp.statusCode == 200) {
      resultStr = resp.body;
    }

    if (StringUtil.isEmpty(resultStr)) {
      resultStr = "";
    }

    return resultStr;
  }

  @Override
  protected final void onPostExecute(final Object resultObject) {
    final String resultStr = (String) resultObject;
    final Map<String, Object> resultMap = new HashMap<String, Object>();
    resultMap.put("resultStr", resultStr);
    // Receivers tell results apart by this code, so a new listener class needs its own branch here
    // before it receives anything.
    if (this.listener != null && this.listener instanceof MyInviteActivity) {
      this.listener.onTaskComplete(1, resultMap);
    } else if (this.listener != null && this.listener instanceof DynamicActivity) {
      this.listener.onTaskComplete(2, resultMap);
    }
  }

  public DeleteActivityTask(final TaskCallback iAscTaskCallBack) {
    this.listener = iAscTaskCallBack;
  }

}
