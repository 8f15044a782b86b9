package com.elvoria.nearby.task;

import com.elvoria.control.event.Event;
import com.elvoria.model.net.entry.RegisterApi;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one user's profile (the user-info endpoint). Params: userid (then the caller's lng, lat). Answers
 * onTaskResult(taskId, {"userInfo": UserInfo}), without "userInfo" when the request failed.
 */
public final class UserInfoTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, UserInfo> {
	private final TaskCallback callback;
	private final int taskId;

	public UserInfoTask(TaskCallback callback, int taskId) {
		this.callback = callback;
		this.taskId = taskId;
	}

	@Override
	protected UserInfo doInBackground(String... params) {
		Event event = RegisterApi.fetchUserInfo(params[0], params[1], params[2]);
		return Boolean.TRUE.equals(event.getValue()) ? (UserInfo) event.getData() : null;
	}

	@Override
	protected void onPostExecute(UserInfo result) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (result != null) {
				map.put("userInfo", result);
			}
			callback.onTaskResult(taskId, map);
		}
	}
}
