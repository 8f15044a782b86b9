/*
 * Loads a list for the given type string from a member endpoint and hands it to the callback with
 * id 4 under "result". doInBackground starts from an empty list and returns it unchanged when the
 * request fails, the status is not 200 or the body is null. Otherwise the list comes from
 * AdInfoParser.parseTaskList.
 */
package com.elvoria.more.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FreeTaskListTask extends AsyncTask {
	private TaskCallback callback;
	/**
	 * Fixed at 4 by the constructor; callers cannot choose another id.
	 */
	private int callbackId=4;

	public FreeTaskListTask(TaskCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
		this.callbackId=4;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] strs = (String[]) params;
		// Because this empty list is the default, a failed request gives the callback an empty
		// list rather than null.
		List nearbyInfos = new ArrayList();
		String type=strs[0];
		HttpClient client = new HttpClient();

		HttpClient.RequestParams2 _RequestParams2 = new HttpClient.RequestParams2();
		_RequestParams2.put("type", type);
		String urlStr = "http://member.service.example/task";
		HttpClient.HttpResponse resp = client.request(urlStr, _RequestParams2);
		if (resp.success && resp.statusCode == 200) {
			if (resp.body == null)
				return nearbyInfos;
			AdInfoParser parser = new AdInfoParser();
			nearbyInfos = parser.parseTaskList(resp.body);
			AppLogs.log("zhangsan", "免费赚金币列表为="+nearbyInfos);
			AppLogs.log("zhangsan", "免费赚金币列表为="+nearbyInfos.size());
		}
		return nearbyInfos;
	}

	@Override
	protected void onPostExecute(Object result) {
		List result2 = (List) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("result", result2);
		if(this.callback!=null)
		this.callback.onResult(this.callbackId, data);
	}

}
