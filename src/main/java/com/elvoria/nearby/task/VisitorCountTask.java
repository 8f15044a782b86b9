/*
 * Fetches the unread counters for the signed-in user with a GET on a worker thread and passes the
 * raw body to the callback, leaving all parsing to the receiver.
 */
package com.elvoria.nearby.task;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 未读消息数（赞、评论、@我、邀约评论、邀约报名），结果以原文放在 "visitorNum" 中
 */
public final class VisitorCountTask extends
		com.elvoria.common.asynctask.AsyncTask<String, Void, String> {

	private TaskCallback callback;
	private int taskId;

	public VisitorCountTask(TaskCallback callback, int taskId) {
		this.callback = callback;
		this.taskId = taskId;
	}

	@Override
	protected final String doInBackground(String... params) {
		HttpClient.RequestParams2 requestParams = new HttpClient.RequestParams2();
		// The userid comes from the app's current user, so the params given to execute are not
		// read.
		requestParams.put("userid", ApplicationBase.getCurrentUserId());
		HttpResponse response = new HttpClient().get(
				"http://activity.invite-service.example/unread_count.php", requestParams);
		// No JSON check is made here: any 200 answer with a body is passed on as is, and a failure
		// gives an empty string rather than null.
		if (response.success && response.statusCode == 200 && response.body != null)
			return response.body;
		return "";
	}

	@Override
	protected final void onPostExecute(String result) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("visitorNum", result);
			callback.onTaskResult(taskId, map);
		}
	}
}
