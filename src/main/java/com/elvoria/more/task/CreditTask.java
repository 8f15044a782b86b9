/*
 * Fetches a JSON value for a given type from a payment endpoint and delivers it to a callback id
 * chosen by the caller. doInBackground returns null when the request fails, the status is not 200
 * or the body is null. Otherwise it returns whatever AdInfoParser.parseCredit yields.
 * onPostExecute puts that object, possibly null, under "result" and reaches the callback through a
 * weak reference.
 */
package com.elvoria.more.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CreditTask extends AsyncTask {
	private int callbackId = 0;
	/**
	 * Held weakly so a pending task does not keep the callback reachable. If the callback has been
	 * collected by the time onPostExecute runs, the result is dropped without any call.
	 */
	private WeakReference<TaskCallback> callbackRef;

	public CreditTask(TaskCallback iAscTaskCallBack, int tCallbackId) {
		this.callbackRef = new WeakReference<TaskCallback>(iAscTaskCallBack);
		this.callbackId = tCallbackId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] strs = (String[]) params;
		String type = strs[0];
		HttpClient client = new HttpClient();
		HttpClient.RequestParams2 _RequestParams2 = new HttpClient.RequestParams2();
		_RequestParams2.put("type", type);
		String urlStr = "http://payment.service.example/credit.php";
		HttpClient.HttpResponse resp = client.request(urlStr, _RequestParams2);
		JSONObject json = null;
		if (resp.success && resp.statusCode == 200) {
			if (resp.body == null)
				return json;
			json = new AdInfoParser().parseCredit(resp.body);
			AppLogs.log("zhangsan", "金币和积分值为="+json);
		}
		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject result2 = (JSONObject) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("result", result2);
		if (this.callbackRef != null) {
			TaskCallback callback = this.callbackRef.get();
			if (callback != null) {
				callback.onResult(this.callbackId, data);
			}
		}
	}
}
