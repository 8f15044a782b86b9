/*
 * Loads one of two watch lists chosen by an integer type and passes the parsed WatchEntity list to
 * the callback under "list". Type 0 selects the watchme endpoint and any other value selects
 * mywatch. The type is also passed to parseWatchList along with the body. The callback id comes
 * from the receiver's class: 0 for WatchActivity and 1 for MyWatchActivity.
 */
package com.elvoria.more.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.entity.WatchEntity;
import com.elvoria.more.view.MyWatchActivity;
import com.elvoria.more.view.WatchActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WatchListLoadTask extends AsyncTask {
	private TaskCallback callback = null;

	public WatchListLoadTask(TaskCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Parameters must be Integers, unlike the string-based tasks; for example execute(0).
		Integer[] strings = (Integer[])params;
		int type = strings[0];
		// An empty list is returned on a failed request or a null body, so the receiver gets an
		// empty list rather than null.
		ArrayList<WatchEntity> infos = new ArrayList<WatchEntity>();
		HttpClient.HttpResponse resp = null;
		// Only 0 is special; for example both 1 and -1 request the mywatch list.
		if(type==0){
			resp = new HttpClient()
			.request("http://friend.service.example/watchme");
		}
		else{
			resp = new HttpClient()
			.request("http://friend.service.example/mywatch.php");
		}
		if (resp.success && resp.statusCode == 200) {
			if (resp.body == null)
				return infos;
			AdInfoParser parser = new AdInfoParser();
			AppLogs.log("lisi", "我守护返回:" + resp.body);
			infos = parser.parseWatchList(type,resp.body);

		}
		return infos;
	}

	@Override
	protected void onPostExecute(Object result) {
		List<WatchEntity> result2 = (List<WatchEntity>) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("list", result2);
		if (this.callback != null) {
			if (this.callback instanceof WatchActivity) {
				this.callback.onResult(0, data);
			} else if (this.callback instanceof MyWatchActivity) {
				this.callback.onResult(1, data);
			}

		}
	}

}
