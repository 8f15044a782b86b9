/*
 * Asks the server to unlock messages for a given user on a background thread and reports the
 * server's errno to the callback. requestUnlock returns errno from a 200 JSON reply, or -1 when
 * the request fails or the body is not valid JSON. onPostExecute passes that number under "result"
 * with code 9. It does this only when the callback is a NewChatActivity, so any other callback
 * type receives nothing.
 */
package com.elvoria.chat.asynctask;

import android.os.AsyncTask;

import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnlockTask extends AsyncTask<String, String, Object>
{

	private TaskCallback callback;

	public UnlockTask(TaskCallback aCallBack)
	{
		callback = aCallBack;
	}

	@Override
	protected final Object doInBackground(String... params)
	{
		return requestUnlock(params);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Integer number = (Integer) result;
		if (callback != null)
		{
			Map<String, Object> method_param_map = new HashMap<String, Object>();
			method_param_map.put("result", number);
			if (callback instanceof NewChatActivity)
			{
				callback.onTaskComplete(9, method_param_map);
			}
		}
	}

	private static Integer requestUnlock(String... params)
	{
		// Starts at -1, so a non-200 or failed response reports -1.
		int result = -1;
		String topUserId = params[0];
		HttpClient client = new HttpClient();
		String url = "http://member.chatapp.example/msg_unlock?userid=" + topUserId;
		HttpResponse requestCallBackInfo = client.get(url);
		if (requestCallBackInfo.success && requestCallBackInfo.statusCode == 200)
		{
			try
			{
				JSONObject json = new JSONObject(requestCallBackInfo.content);
				// errno must be stored as an integer in the JSON for this cast; a JSONException
				// from parsing or lookup falls back to -1.
				result = (Integer) json.get("errno");
			}
			catch (JSONException e)
			{
				result = -1;
			}
		}
		return Integer.valueOf(result);
	}
}
