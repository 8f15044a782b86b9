/*
 * Background task that fetches one page of posts with a GET and reports the raw body back to its
 * callback. The caller's string array is copied into query parameters in a fixed order. Offset and
 * limit are turned into numbers, and the avatar filter is read from preferences when the request
 * runs. The callback always receives task id 0, and the index given to the constructor comes back
 * unchanged, so the caller can tell which load answered.
 */
package com.elvoria.dynamic.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.weihua.tools.SharePreferenceHelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取动态列表: one page of posts of a tab; answers task id 0 with "resultStr" (the body, "" on failure)
 * and "getIndex" (which load asked for it).
 */
public final class DynamicListRequest extends AsyncTask {
	private TaskCallback listener = null;
	private String index = "";

	public DynamicListRequest(final TaskCallback callback, final String getIndex) {
		this.listener = callback;
		this.index = getIndex;
	}

	/** params: listType, rankingTypeName, gender, offset, limit, extra; the photo filter (pref "avatarstatus") goes with them. */
	public final void load(String[] params) {
		executeTask((Object[]) params);
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		String resultStr = null;
		HttpClient.RequestParams2 params2 = new HttpClient.RequestParams2();
		params2.put("listtype", (String) params[0]);
		params2.put("type", (String) params[1]);
		params2.put("gender", (String) params[2]);
		params2.put("avatarstatus", SharePreferenceHelp.getInstance(ApplicationBase.appContext).getIntValue("avatarstatus", 0));
		// Offset and limit are sent as numbers parsed from the strings the caller built.
		params2.put("offset", StringUtil.toInt((String) params[3]));
		params2.put("limit", StringUtil.toInt((String) params[4]));
		params2.put("extra", (String) params[5]);
		HttpClient.HttpResponse resp = new HttpClient().get("http://blog.example/blog_list.php", params2);
		// Only a successful response with status 200 counts. Anything else, and an empty body,
		// becomes "", which callers must treat as a failure.
		if (resp.success && resp.statusCode == 200) {
			resultStr = resp.body;
		}
		if (StringUtil.isEmpty(resultStr)) {
			resultStr = "";
		}
		return resultStr;
	}

	@Override
	protected final void onPostExecute(final Object resultObject) {
		final Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("resultStr", resultObject);
		resultMap.put("getIndex", this.index);
		// Without a callback the result is dropped.
		if (this.listener != null) {
			this.listener.onTaskResult(0, resultMap);
		}
	}
}
