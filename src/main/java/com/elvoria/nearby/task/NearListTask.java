package com.elvoria.nearby.task;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the nearby / same-city user list. Params: sex, lng, lat, offset, limit, cursor, iscity (or
 * the list type), avatarstatus, title. Answers onTaskResult(taskId, {"resultStr": the answer's text, "" on a
 * failure or an error answer}).
 */
public final class NearListTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, String> {
	private static final String URL = "http://friend.service.example/nearlist.php";
	private final TaskCallback callback;
	private final int taskId;

	public NearListTask(TaskCallback callback, int taskId) {
		this.callback = callback;
		this.taskId = taskId;
	}

	@Override
	protected final String doInBackground(String... params) {
		HttpClient.RequestParams2 request = new HttpClient.RequestParams2();
		request.put("sex", params[0]);
		request.put("lng", params[1]);
		request.put("lat", params[2]);
		request.put("offset", params[3]);
		request.put("limit", params[4]);
		request.put("cursor", params[5]);
		request.put("iscity", params[6]);
		request.put("avatarstatus", params[7]);
		request.put("title", params[8]);
		HttpResponse response = new HttpClient().post(URL, request);
		JSONObject answer = response.success && response.statusCode == 200 ? JsonUtil.parseObject(response.body) : null;
		if (answer != null && answer.optInt("errno", -1) == 0) {
			return response.body;
		}
		return "";
	}

	@Override
	protected final void onPostExecute(String result) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resultStr", result);
			callback.onTaskResult(taskId, map);
		}
	}
}
