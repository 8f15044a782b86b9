/*
 * Downloads the product list as raw JSON text, caches it in the app preferences under
 * "rechargelist", and returns the text to the callback with id 9. No execute parameters are read.
 * Before the request, the "payliaodou" value from the private "user_sjb" preferences is copied
 * onto the client's field, or "" when those preferences are unavailable.
 */
package com.elvoria.more.task;

import android.app.Activity;
import android.content.SharedPreferences;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public final class RechargeListTask extends AsyncTask {
	private TaskCallback callback = null;
	private int callbackId = 9;

	public RechargeListTask(TaskCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
		this.callbackId = 9;
	}

	@Override
	protected Object doInBackground(Object... params) {

		// An empty string is the result on a failed request or a null body, so the callback never
		// receives null.
		String jsonStr = "";
		HttpClient client = new HttpClient();
		HttpClient.RequestParams2 _RequestParams2 = new HttpClient.RequestParams2();
		SharedPreferences sp = ApplicationBase.context.getSharedPreferences("user_sjb",
				Activity.MODE_PRIVATE);
		client.payliaodou = sp != null ? sp.getString("payliaodou", "") : "";
		String urlStr = "http://payment.service.example/product_list.php";
		HttpClient.HttpResponse resp = client.request(urlStr, _RequestParams2);
		if (resp.success && resp.statusCode == 200) {
			if (resp.body == null)
				jsonStr = "";
			else {
				jsonStr = resp.body;
				// The cache is only overwritten after a good response, so a failed request keeps
				// the previous stored list. commit() writes synchronously, which suits
				// doInBackground.
				ApplicationBase.preferences.edit().putString("rechargelist", jsonStr)
						.commit();
			}
		}
		return jsonStr;

	}

	@Override
	protected void onPostExecute(Object result) {
		String _result = (String) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("result", _result);
		if (this.callback != null) {
			this.callback.onResult(this.callbackId, data);
		}
	}
}
