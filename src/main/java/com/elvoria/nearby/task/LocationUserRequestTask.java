/*
 * Posts the userid and coordinates on a worker thread, turns the "data" object of a successful
 * answer into a UserInfo with Gson, and hands it to the callback on the main thread under the id
 * given at construction.
 */
package com.elvoria.nearby.task;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.user.model.UserInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user's location and fetches the user's own profile. Params: userid, lng, lat. Answers
 * onTaskResult(taskId, {"userInfo": UserInfo}); no "userInfo" when the request failed.
 */
public final class LocationUserRequestTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, UserInfo> {
	private static final String URL = "http://user.app.example/location_user.php";
	private final TaskCallback callback;
	private final int taskId;

	public LocationUserRequestTask(TaskCallback callback, int taskId) {
		this.callback = callback;
		this.taskId = taskId;
	}

	@Override
	protected final UserInfo doInBackground(String... params) {
		HttpClient.RequestParams2 request = new HttpClient.RequestParams2();
		request.put("userid", params[0]);
		request.put("lng", params[1]);
		request.put("lat", params[2]);
		HttpResponse response = new HttpClient().post(URL, request);
		if (!response.success || response.statusCode != 200) {
			return null;
		}
		JSONObject object = JsonUtil.parseObject(response.body);
		// A failed request, an unparseable body, an errno other than 0 (a missing errno counts as
		// -1) or a missing data object all end as null.
		if (object == null || object.optInt("errno", -1) != 0 || object.optJSONObject("data") == null) {
			return null;
		}
		try {
			// A data object Gson cannot map is caught and also yields null, so a malformed profile
			// never reaches the callback.
			return new Gson().fromJson(object.optJSONObject("data").toString(), UserInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(UserInfo result) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			// On null the map is sent empty, so callers see a failure as get("userInfo") returning
			// null.
			if (result != null) {
				map.put("userInfo", result);
			}
			callback.onTaskResult(taskId, map);
		}
	}
}
