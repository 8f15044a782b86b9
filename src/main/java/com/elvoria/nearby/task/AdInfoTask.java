package com.elvoria.nearby.task;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.AdInfo;
import com.elvoria.nearby.parser.AdInfoParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the ad of one place (param: the place's tag, "1" nearby, "2" wallet, "3" chats, "4" my page) and
 * answers onTaskResult(taskId, {"adInfo": AdInfo, null when the request failed or was refused}). The answer is kept
 * in the app preferences so the screen can show it at its next start (nearbyAdInfo, chatAdInfo, adInfo&lt;tag&gt;).
 */
public class AdInfoTask extends com.elvoria.common.asynctask.AsyncTask<String, Void, AdInfo> {
	private static final String URL = "http://setting.service.example/adinfo.php";
	private final TaskCallback callback;
	private final int taskId;

	public AdInfoTask(TaskCallback callback, int taskId) {
		this.callback = callback;
		this.taskId = taskId;
	}

	@Override
	protected final AdInfo doInBackground(String... params) {
		String tag = params.length > 0 ? params[0] : "";
		HttpClient.RequestParams2 request = new HttpClient.RequestParams2();
		request.put("type", tag);
		HttpResponse response = new HttpClient().post(URL, request);
		if (!response.success || response.statusCode != 200) {
			return null;
		}
		JSONObject object = JsonUtil.parseObject(response.body);
		if (object == null || object.optInt("errno", -1) != 0) {
			return null;
		}
		AdInfo info = AdInfoParser.parseAd(response.body);
		if (info != null && ApplicationBase.preferences != null) {
			ApplicationBase.preferences.edit().putString(cacheKey(tag), response.body).commit();
		}
		return info;
	}

	private static String cacheKey(String tag) {
		if ("1".equals(tag)) {
			return "nearbyAdInfo";
		} else if ("3".equals(tag)) {
			return "chatAdInfo";
		}
		return "adInfo" + tag;
	}

	@Override
	protected final void onPostExecute(AdInfo result) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("adInfo", result);
			callback.onTaskResult(taskId, map);
		}
	}
}
