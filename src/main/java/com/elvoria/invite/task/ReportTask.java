/*
 * Sends a report on a background thread and returns the body to the callback under the key result
 * with request code 1. postReport reads the report fields from a string array. It chooses either
 * the general or the activity report endpoint and attaches a file when a path is given.
 */
package com.elvoria.invite.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报
 */
public final class ReportTask extends AsyncTask {

  @Override
  protected final Object doInBackground(final Object... params) {
    return postReport((String[]) params);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void onPostExecute(final Object resultObject) {
    final String resultStr = (String) resultObject;
    final Map<String, Object> resultMap = new HashMap<String, Object>();
    resultMap.put("result", resultStr);
    if (this.listener != null) {
      this.listener.onTaskComplete(this.callbackType, resultMap);
    }
  }

  public ReportTask(final TaskCallback iascTaskCallBack) {
    this.listener = iascTaskCallBack;
    this.callbackType = 1;
  }

  private TaskCallback listener;

  private int callbackType;

  private static String postReport(String... params) {
    String resultStr = null;

    final String user_id = params[0];
    // Entries 0 to 2 are required. A non-numeric type entry makes parseInt throw a
    // NumberFormatException out of postReport.
    final Integer type = Integer.parseInt(params[1]);
    final String content = params[2];
    String path = "";
    String activityReportType = "";
    String activityId="";
    try {
      // Entries 3 to 5 are optional: attachment path, activity flag and activity id. Missing or
      // empty entries keep the empty defaults.
      if (params.length > 3 && StringUtil.isNotEmpty(params[3])) {
        path = params[3];
      }
      if (params.length > 4 && StringUtil.isNotEmpty(params[4])) {
        activityReportType = params[4];
      }
      if (params.length > 5 && StringUtil.isNotEmpty(params[5])) {
        activityId = params[5];
      }
    } catch (final Exception e) {
    }

    int reportType = type;
    int isActivity = StringUtil.parseInt(activityReportType);
    HttpClient httpClient = new HttpClient();
    HttpClient.RequestParams2 params2 = new HttpClient.RequestParams2();
    params2.put("userid", user_id);
    params2.put("type", reportType);
    params2.put("content", content);

    String url_req = "http://friend.invite-service.example/report.php";

    // Only a flag that parses to 1 switches to the activity endpoint and adds activity_id. For
    // example, entries uid, 2, text, empty, 1, 42 report activity 42. Any other flag keeps the
    // general endpoint with no activity id.
    if (isActivity == 1) {
      url_req = "http://activity.invite-service.example/activity_report.php";
      params2.put("activity_id", activityId);
    }

    if (!StringUtil.isEmpty(path)) {
      HttpClient.FileParam fileParam = new HttpClient.FileParam("attachment", path, true);
      params2.addFileParam(fileParam);
    }
    final HttpClient.HttpResponse resp =
        httpClient.get(url_req, params2);
    // Unlike the other tasks, a failed or non-200 request returns null rather than an empty
    // string.
    if (resp.success && resp.statusCode == 200) {
      resultStr = resp.body;
    }
    return resultStr;

  }
}
