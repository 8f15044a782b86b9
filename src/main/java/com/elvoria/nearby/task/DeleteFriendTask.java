package com.elvoria.nearby.task;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to remove the user from the friends. Params: the user's userid, sent as touid (the signed-in userid goes with the
 * common parameters). Answers onTaskResult(5, {"result": Boolean, "content": the server's message or null}).
 */
public final class DeleteFriendTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, JSONObject> {
	private final TaskCallback callback;

	public DeleteFriendTask(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		HttpClient.RequestParams2 request = new HttpClient.RequestParams2();
		request.put("touid", params[0]);
		HttpClient.HttpResponse response = new HttpClient().post("http://friend.app.example/friend_delete.php", request);
		return response.success && response.statusCode == 200 ? JsonUtil.parseObject(response.body) : null;
	}

	@Override
	protected void onPostExecute(JSONObject object) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("result", Boolean.valueOf(object != null && object.optInt("errno", -1) == 0));
			map.put("content", object == null ? null : object.optString("content", null));
			callback.onTaskResult(5, map);
		}
	}
}
