/*
 * Loads a page of the user's gifts on a background thread and delivers the parsed list to a weakly
 * held callback. doInBackground calls getMyGifts with the user id, offset and limit. A 200
 * response is parsed with AdInfoParser; any other outcome returns an empty list. onPostExecute
 * puts the list under "result" and reports it with code 12.
 */
package com.elvoria.chat.asynctask;

import android.os.AsyncTask;

import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NearbyListTask extends AsyncTask<String, String, Object>
{
	/**
	 * This is set to 12 both here and in the constructor; it is the code the callback receives.
	 */
	private int taskType = 12;

	private WeakReference<TaskCallback> callbackRef;

	public NearbyListTask(TaskCallback aCallBack)
	{
		this.callbackRef = new WeakReference<TaskCallback>(aCallBack);
		this.taskType = 12;
	}

	@Override
	protected final Object doInBackground(String... params)
	{
		String userId = params[0];
		String offset = params[1];
		String limit = params[2];
		// Starts empty, so a failed request still gives the callback a non-null list.
		List nearby_list = new ArrayList();
		HttpResponse callBackInfo = ApiRequests.getMyGifts(userId, offset, limit);
		if (callBackInfo.success.booleanValue() && callBackInfo.statusCode == 200)
		{
			nearby_list = new AdInfoParser().parse(callBackInfo.content);
		}

		return nearby_list;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		List list = (List) result;

		Map<String, Object> paramMap = new HashMap();
		paramMap.put("result", list);
		if (this.callbackRef != null)
		{
			TaskCallback mTaskCallBack = (TaskCallback) this.callbackRef.get();
			if (mTaskCallBack != null)
			{
				mTaskCallBack.onTaskComplete(this.taskType, paramMap);
			}
		}
	}
}
