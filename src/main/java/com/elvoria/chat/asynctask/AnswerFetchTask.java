/*
 * Fetches an answer's text over HTTP on a background thread, using a question id and an answer id,
 * and hands it to a callback on the main thread. doInBackground returns the raw response body, or
 * an empty string on any failure. onPostExecute puts that string under the key "result" and calls
 * onTaskComplete with code 11. The callback is reached only through a weak reference, so nothing
 * is delivered once it has been collected.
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
 * 根据问题id，答案id获取真心话的answer
 */
public final class AnswerFetchTask extends AsyncTask<String, String, Object>
{

	private WeakReference<TaskCallback> callbackRef;

	public AnswerFetchTask(TaskCallback aCallBack)
	{
		this.callbackRef = new WeakReference<TaskCallback>(aCallBack);
	}

	@Override
	protected final Object doInBackground(String... params)
	{
		String qid = params[0];
		String aid = params[1];

		// params[0] is the question id and params[1] the answer id; both are appended to the query
		// exactly as given.
		String url = "http://truth.chatapp.example/answer.php" + "?qaid=" + qid + "&aid=" + aid;

		HttpResponse callBackInfo = new HttpClient().get(url);
		if (callBackInfo.success && callBackInfo.statusCode == 200)
		{
			if (callBackInfo.content != null)
			{
				return callBackInfo.content;
			}
		}

		// An empty string rather than null marks failure, so onPostExecute always casts and passes
		// a String.
		return "";
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		String answer = (String) result;

		super.onPostExecute(result);

		Map<String, Object> method_param_map = new HashMap<String, Object>();
		method_param_map.put("result", answer);
		if (this.callbackRef != null)
		{
			TaskCallback caller = (TaskCallback) this.callbackRef.get();
			if (caller != null)
			{
				caller.onTaskComplete(11, method_param_map);
			}
		}
	}
}
