/*
 * Downloads a user's guard list from offset 0 with a limit set by the caller, refreshes the local
 * UserGuardCache for that user, and reports the list together with the server's "count". Unlike
 * its siblings, it extends android.os.AsyncTask directly. doInBackground needs two strings, userid
 * then limit. It reads the body twice: once as a JSON object for "count", and once into
 * UserGuardInfo objects through AdInfoParser.parseGuardList.
 */
package com.elvoria.more.task;

import android.os.AsyncTask;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.user.cache.UserGuardCache;
import com.elvoria.user.model.UserGuardInfo;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WatchListSyncTask extends AsyncTask {
	/**
	 * Set in doInBackground and read in onPostExecute. It stays "" if the request fails or the
	 * body is not a JSON object, and optString also gives "" when "count" is absent.
	 */
	private String count = "";
	private TaskCallback callback = null;
	private int callbackId = 0;
	public WatchListSyncTask(TaskCallback iAscTaskCallBack, int tCallbackId) {
		this.callback = iAscTaskCallBack;
		this.callbackId = tCallbackId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] strs = (String[]) params;
		String userid = strs[0];
		String limit = strs[1];

		ArrayList<UserGuardInfo> infos = new ArrayList<UserGuardInfo>();
		HttpClient client = new HttpClient();
		HttpClient.RequestParams2 _RequestParams2 = new HttpClient.RequestParams2();
		_RequestParams2.put("userid", userid);
		_RequestParams2.put("offset", "0");
		_RequestParams2.put("limit", limit);
		String urlStr = "http://friend.service.example/watchlist";
		HttpClient.HttpResponse resp = client.request(urlStr, _RequestParams2);
		if (resp.success && resp.statusCode == 200) {
			if (resp.body == null)
				return infos;
			JSONObject json = JsonUtil.parseObject(resp.body);
			if(json != null){
				count = json.optString("count");
			}
			// The cache instance is picked by the logged-in user's id from preferences, while
			// entries inside it are keyed by the userid parameter; the two differ when another
			// user's list is fetched.
			UserGuardCache guardCache = UserGuardCache
					.getInstance(SharePreferenceHelp.getInstance(
							ApplicationBase.context).getStringValue("userid"));
			infos = new AdInfoParser().parseGuardList(userid, resp.body);
			// Replace the cached guard list of this user with the fresh one
			guardCache.clear(userid);
			if (infos != null && infos.size() > 0) {
				for (int i = 0; i < infos.size(); i++) {
					guardCache.save(userid, infos.get(i));
				}
			}
		}
		return infos;
	}

	@Override
	protected void onPostExecute(Object result) {
		ArrayList<UserGuardInfo> infos = (ArrayList<UserGuardInfo>) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("list", infos);
		// count starts as "" and optString does not return null, so the "count" key is present in
		// practice, holding "" when unknown.
		if(count != null){
		   data.put("count", count);
		}
		if (this.callback != null) {
			this.callback.onResult(this.callbackId, data);
		}
	}
}
