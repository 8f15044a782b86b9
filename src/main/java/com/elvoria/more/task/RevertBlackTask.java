/*
 * Asks a friend-service endpoint to take a user off the blacklist and reports the outcome in two
 * ways. On success it broadcasts an intent carrying the userid. In every case it passes the
 * boolean under "suc" to the callback. The id depends on the receiver's class: 6 for
 * UserInfoDetailActivity and 3 for BlackListActivity. Callbacks of any other type get no call.
 */
package com.elvoria.more.task;

import android.content.Intent;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.view.BlackListActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.nearby.view.UserInfoDetailActivity;

import java.util.HashMap;
import java.util.Map;

public final class RevertBlackTask extends AsyncTask {
	private TaskCallback callback = null;
	/**
	 * Written in doInBackground and read in onPostExecute for the broadcast extra; it stays ""
	 * until the task runs.
	 */
	private String userId="";

	public RevertBlackTask(TaskCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
	}

	@Override
	protected Object doInBackground(Object... params) {
		boolean isSucc = false;
		String[] strs = (String[]) params;
		String userid = strs[0];
		this.userId=userid;
		HttpClient client = new HttpClient();
		HttpClient.RequestParams2 _RequestParams2 = new HttpClient.RequestParams2();
		_RequestParams2.put("userid", userid);
		String urlStr = "http://friend.service.example/revertblack.php";
		HttpClient.HttpResponse resp = client.request(urlStr, _RequestParams2);
		if (resp.success && resp.statusCode == 200) {
			AdInfoParser parser = new AdInfoParser();
			isSucc = parser.parseResult(resp.body);
			AppLogs.log("zhangsan", "是否移出成功"+resp.body);
			if (isSucc)
				return isSucc;
		}
		return isSucc;
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean result2 = (Boolean) result;
		// doInBackground always returns a boxed primitive boolean, so result2 is never null when
		// it is unboxed here.
		if (result2) {
			Intent intent = new Intent("com.elvoria.friend.black.recover.action");
			intent.putExtra("userid", userId);
			ApplicationBase.context.sendBroadcast(intent);
		}

		// The callback is told the result even after a failure, in which case no broadcast is
		// sent.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("suc", result2);
		if (this.callback != null) {
			if(this.callback instanceof UserInfoDetailActivity){
				this.callback.onResult(6, data);
			}
			if(this.callback instanceof BlackListActivity){
				this.callback.onResult(3, data);
			}
			
		}
	}
}
