/*
 * Downloads the activity type list, caches the body and the download time in shared preferences,
 * and passes the body to the callback with request code 1 under the key result. The callback is
 * held through a WeakReference, so a listener that has been garbage-collected gets no result.
 */
package com.elvoria.invite.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动类型列表
 */
public final class TypeListTask extends AsyncTask {
  private WeakReference<TaskCallback> listenerRef;
  private int callbackType = 0;

  @Override
  protected final Object doInBackground(final Object... params) {
    String resultStr = null;

    HttpClient httpClient = new HttpClient();
    HttpClient.RequestParams2 params2 = new HttpClient.RequestParams2();
    params2.put("limit", 50);
    final HttpClient.HttpResponse resp =
        httpClient.get("http://activity.invite-service.example/type_list.php", params2);
    if (resp.success && resp.statusCode == 200) {
      // Only a successful non-null body is cached. A null body on success gives an empty string,
      // while a failed or non-200 request returns null.
      if (resp.body != null) {
        resultStr = resp.body;
        // The text is stored under invitetypelist and the time in milliseconds under
        // invitetypelist_time, each with its own synchronous commit on the background thread.
        ApplicationBase.preferences.edit()
            .putString("invitetypelist", resultStr).commit();
        ApplicationBase.preferences
            .edit()
            .putLong("invitetypelist_time",
                System.currentTimeMillis()).commit();
      } else {
        resultStr = "";
      }
    }
    return resultStr;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void onPostExecute(final Object resultObject) {
    final String resultStr = (String) resultObject;
    final Map<String, Object> resultMap = new HashMap<String, Object>();
    resultMap.put("result", resultStr);
    if (this.listenerRef != null) {
      final TaskCallback listener = this.listenerRef.get();
      if (listener != null) {
        listener.onTaskComplete(this.callbackType, resultMap);
      }
    }
  }

  public TypeListTask(final TaskCallback iAscTaskCallBack) {
    this.listenerRef =
        new WeakReference<TaskCallback>(iAscTaskCallBack);
    this.callbackType = 1;
  }

}
