/*
 * Looks up a userid from a username with an HTTP GET on a background thread. The three-string
 * result goes to the TaskCallback under the key "result" with task code 1.
 */
package com.elvoria.nearby.task;

import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据用户名获取用户的userid
 * 
 * 
 */
public final class FetchUserInfoTask extends
		com.elvoria.common.asynctask.AsyncTask<String, Void, String[]> {

	/**
	 * 回调接口
	 */
	private TaskCallback callback;

	public FetchUserInfoTask(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final String[] doInBackground(String... params) {
		return fetchUserInfo(params);
	}

	@Override
	protected final void onPostExecute(String[] result) {
		if (callback != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("result", result);
			callback.onTaskResult(1, map);
		}
	}

	/**
	 * 获取用户的基本信息接口
	 * 
	 * @param strings 第一个元素为用户名
	 * @return {userid, errno, content}；errno为0时userid有效，否则错误提示信息在content中
	 */
	private static String[] fetchUserInfo(String... strings) {
		// Only the first parameter is used; it is URL-encoded before being appended to the query.
		String username = strings[0];
		String url = "http://user.app.example/getinfo.php?username="
				+ StringUtil.urlEncode(username);
		HttpResponse response = new HttpClient().get(url);
		if (response.success) {
			int statusCode = response.statusCode;
			if (statusCode == 200) {
				try {
					JSONObject jsonObj = new JSONObject(response.body);
					if (jsonObj.has("errno")) {
						int errno = jsonObj.optInt("errno");
						// For example, errno 3 yields {"0", "3", content}, while errno 0 yields
						// the userid with an empty message.
						if (errno == 0) {
							String userid = jsonObj.optString("userid");
							return new String[] { userid, "0", "" };
						} else {
							return new String[] { "0", errno + "",
									jsonObj.optString("content") };
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		// Reached on a failed request, a status other than 200, a body without errno, or
		// unparsable JSON. The non-empty network-error message is what tells this apart from
		// success.
		return new String[] { "0", "0", "网络异常,请重试" };
	}

}
