/*
 * Sends a cid value to a server endpoint in the background and reports whether the server accepted
 * it. doInBackground posts the first string parameter, so execute needs at least one String. Only
 * a successful 200 response is passed to AdInfoParser.parseResult; any other outcome yields false.
 * onPostExecute wraps that boolean under the "suc" key and passes it to the callback.
 */
package com.elvoria.more.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;

import java.util.HashMap;
import java.util.Map;

public final class CallChargeTask extends AsyncTask {
	private TaskCallback callback = null;
	/**
	 * Fixed at 3 whatever the caller wants, so receivers tell this task's result apart only by
	 * this id.
	 */
	private int callbackId=3;
	public CallChargeTask(TaskCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
		this.callbackId=3;
	}

	@Override
	protected Object doInBackground(Object... params) {
		boolean isSucc = false;
		String[] strs = (String[]) params;
		AppLogs.log("lisi","设置的cid:"+strs[0]);
		String cid = strs[0];
		
		HttpClient client = new HttpClient();
		HttpClient.RequestParams2 _RequestParams2 = new HttpClient.RequestParams2();
		_RequestParams2.put("cid", cid);
		String urlStr = "http://setting.service.example/setcallcharge.php";
		HttpClient.HttpResponse resp = client.request(urlStr, _RequestParams2);
		if (resp.success && resp.statusCode == 200) {
			AdInfoParser parser=new AdInfoParser();
			isSucc=parser.parseResult(resp.body);
			AppLogs.log("zhangsan", "通话收费设置是否成功="+isSucc);
			if (isSucc)
				return isSucc;
		}
		return isSucc;
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean result2 = (Boolean) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("suc", result2);
		if(this.callback!=null)
		this.callback.onResult(this.callbackId, data);
	}

}
