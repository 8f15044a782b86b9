package com.elvoria.nearby.task;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to make the user a friend. Params: the user's userid, sent as touid (the signed-in userid goes with the
 * common parameters). Answers onTaskResult(4, {"result": Boolean, "content": the server's message or null}).
 */
public class AddFriendTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, JSONObject> {
	private final TaskCallback callback;
	private final String url;
	private final int taskId;

	public AddFriendTask(TaskCallback callback) {
		this(callback, "http://friend.app.example/friend_add.php", 4);
	}

	AddFriendTask(TaskCallback callback, String url, int taskId) {
		this.callback = callback;
		this.url = url;
		this.taskId = taskId;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		HttpClient.RequestParams2 request = new HttpClient.RequestParams2();
		request.put("touid", params[0]);
		HttpClient.HttpResponse response = new HttpClient().post(url, request);
		return response.success && response.statusCode == 200 ? JsonUtil.parseObject(response.body) : null;
	}

	@Override
	protected void onPostExecute(JSONObject object) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("result", Boolean.valueOf(object != null && object.optInt("errno", -1) == 0));
			map.put("content", object == null ? null : object.optString("content", null));
			callback.onTaskResult(taskId, map);
		}
	}
}
