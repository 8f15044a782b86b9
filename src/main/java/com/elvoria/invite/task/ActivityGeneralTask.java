/*
 * Fetches general activity data for a user on a background thread and hands the raw body to a
 * TaskCallback on the UI thread. The callback is tagged with the id given at construction. A
 * failed or non-200 response yields an empty string, which reaches the callback under the key
 * result.
 */
package com.elvoria.invite.task;

import android.os.AsyncTask;

import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public final class ActivityGeneralTask extends AsyncTask {
  private TaskCallback listener = null;
  private int type = 0;

  @Override
  protected final Object doInBackground(final Object... params) {
    // params must be a String array. Element 0 is the user id, and the optional element 1 is sent
    // as the limit value, with an empty string when it is absent.
    final String userid = ((String[]) params)[0];
    String activityId = "";
    if (params != null && ((String[]) params).length > 1) {
      activityId = ((String[]) params)[1];
    }
    HttpClient httpClient = new HttpClient();
    HttpClient.RequestParams2 params2 = new HttpClient.RequestParams2();
    params2.put("userid", userid);
    params2.put("offset", "0");
    params2.put("limit", activityId);
    final HttpClient.HttpResponse resp = httpClient.get("http://activity.invite-service.example/activity_general.php", params2);
    return (resp.success && resp.statusCode == 200) ? resp.body : "";
  }

  @Override
  protected final void onPostExecute(final Object resultObject) {

    final String resultStr = (String) resultObject;
    final Map<String, Object> resultMap = new HashMap<String, Object>();
    resultMap.put("result", resultStr);
    if (this.listener != null) {
      this.listener.onTaskComplete(this.type, resultMap);
    }
  }

  public ActivityGeneralTask(final TaskCallback iAscTaskCallBack, final int id) {
    listener = iAscTaskCallBack;
    this.type = id;
  }

}
