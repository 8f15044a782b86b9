/*
 * Fetches a question over HTTP on a background thread, using a type and another user's id, and
 * reports the raw response text to a weakly held callback. doInBackground returns the body of a
 * 200 response with content, or an empty string otherwise. onPostExecute puts the string under
 * "result" and calls onTaskComplete with code 10.
 */
package com.elvoria.chat.asynctask;

import android.os.AsyncTask;

import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据类型和uid，获取真心话匹配的问题
 */
public final class QuestionFetchTask extends AsyncTask<String, String, Object>
{

	private WeakReference<TaskCallback> callbackRef;

	public QuestionFetchTask(TaskCallback aCallBack)
	{
		this.callbackRef = new WeakReference<TaskCallback>(aCallBack);
	}

	@Override
	protected final Object doInBackground(String... params)
	{
		String type = params[0];
		String otherUserId = params[1];

		// params[0] is the type and params[1] the other user's id; both are appended to the query
		// exactly as given.
		String url = "http://truth.chatapp.example/question.php" + "?type=" + type + "&touid=" + otherUserId;

		HttpResponse callBackInfo = new HttpClient().get(url);
		if (callBackInfo.success && callBackInfo.statusCode == 200)
		{
			if (callBackInfo.content != null)
			{
				return callBackInfo.content;
			}
		}

		// An empty string rather than null marks failure, so the String cast in onPostExecute
		// always succeeds.
		return "";
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		String number = (String) result;

		super.onPostExecute(result);

		Map<String, Object> method_param_map = new HashMap<String, Object>();
		method_param_map.put("result", number);
		if (this.callbackRef != null)
		{
			TaskCallback caller = (TaskCallback) this.callbackRef.get();
			if (caller != null)
			{
				caller.onTaskComplete(10, method_param_map);
			}
		}
	}
}
