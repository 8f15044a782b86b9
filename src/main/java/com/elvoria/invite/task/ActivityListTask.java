/*
 * Fetches a page of activities for a user, type and gender and reports the body to the callback
 * with request code 0. doInBackground builds the query from six string parameters. onPostExecute
 * puts the result and the index field into a map for the callback.
 */
package com.elvoria.invite.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取活动列表
 */
public final class ActivityListTask extends AsyncTask {
  private TaskCallback listener = null;

  @Override
  protected final Object doInBackground(final Object... params) {
    String resultStr = null;

    // params needs at least six entries in this order: user id, type, gender, offset, limit and
    // timestamp. An array with fewer entries throws an index exception.
    final String userid = ((String[]) params)[0];
    final String type = ((String[]) params)[1];
    final String gender = ((String[]) params)[2];
    // offset and limit arrive as strings and are converted to Integer before being sent. Type,
    // gender and timestamp are passed through as text.
    final Integer offset = StringUtil.toInt(((String[]) params)[3]);
    final Integer limit = StringUtil.toInt(((String[]) params)[4]);
    final String timestamp = ((String[]) params)[5];

    HttpClient httpClient = new HttpClient();
    HttpClient.RequestParams2 params2 = new HttpClient.RequestParams2();
    params2.put("userid", userid);
    params2.put("offset", offset);
    params2.put("type", type);
    params2.put("gender", gender);
    params2.put("limit", limit);
    params2.put("timestamp", timestamp);
    HttpClient.HttpResponse resp = httpClient.get("http://activity.invite-service.example/activity_list.php", params2);
    if (resp.success && resp.statusCode == 200) {
      resultStr = resp.body;
    }
    // A failed or non-200 request leaves resultStr unset, and this step turns an empty result into
    // an empty string before it is returned.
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
    resultMap.put("getIndex", this.index);
    if (this.listener != null) {
      this.listener.onTaskComplete(0, resultMap);
    }
  }


  /**
   * Initialized empty and passed back to the callback under the getIndex key alongside the result.
   */
  private String index = "";

  public ActivityListTask(final TaskCallback iAscTaskCallBack) {
    this.listener = iAscTaskCallBack;
  }

}
