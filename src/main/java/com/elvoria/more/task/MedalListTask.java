/*
 * Requests a user's medal list with the userid placed in the query string, and parses the body
 * into MedalEntity objects. Unlike most tasks here, it checks only for status 200 and a non-empty
 * body, not resp.success. infos stays null on any failure, so the callback then receives null
 * under "list" rather than an empty list.
 */
package com.elvoria.more.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.entity.MedalEntity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MedalListTask extends AsyncTask {
	private TaskCallback callback = null;
	private int callbackId = 0;

	public MedalListTask(TaskCallback iAscTaskCallBack, int tCallbackId) {
		this.callback = iAscTaskCallBack;
		this.callbackId = tCallbackId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] strings = (String[]) params;
		String userid = strings[0];
		List<MedalEntity> infos = null;
		HttpClient client = new HttpClient();
		String url = "http://gift.service.example/medal_list.php?userid=" + userid;
		HttpClient.HttpResponse resp = client.request(url);
		final String jsonStr = resp.body;
		if (resp.statusCode == 200 && !StringUtil.isEmpty(jsonStr)) {
			// This repeats the outer condition, so it never changes the outcome.
			if (!StringUtil.isEmpty(jsonStr)) {
				AdInfoParser parser = new AdInfoParser();
				infos = parser.parseMedalList(jsonStr);
			}
		}
		return infos;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs the base class's post-execute step first; the other tasks here do not call it.
		super.onPostExecute(result);

		List<MedalEntity> infos = (List<MedalEntity>) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("list", infos);
		if (this.callback != null) {
			this.callback.onResult(this.callbackId, data);
		}

	}
}
