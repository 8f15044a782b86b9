/*
 * Fetches VIP information and reports true only when the body is JSON whose "errno" is 0. In that
 * case it first stores the whole raw body in shared preferences under "VIP_INFOS". Every other
 * outcome gives false: a failed request, a status other than 200, a null or empty body, unparsable
 * JSON, or a missing or nonzero errno. onPostExecute always reports under callback id 1 with key
 * "suc".
 */
package com.elvoria.more.task;

import com.elvoria.common.asynctask.AsyncTask;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.callback.TaskCallback;
import com.weihua.tools.SharePreferenceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipInfoTask extends AsyncTask {
	private TaskCallback callback;

	@Override
	protected Object doInBackground(Object... arg0) {
		return fetchVipInfo();
	}

	public VipInfoTask(TaskCallback iAscTaskCallBack) {
		callback = iAscTaskCallBack;
	}

	/**
	 * Static because it uses no instance state. Readers of "VIP_INFOS" get the unparsed body, not
	 * a parsed form.
	 */
	private static Boolean fetchVipInfo() {
		HttpClient httpClient = new HttpClient();
		HttpClient.RequestParams2 requestParams = new HttpClient.RequestParams2();
		HttpClient.HttpResponse rsp = httpClient.request("http://setting.service.example/vip_info.php",
				requestParams);
		if (rsp.success && rsp.statusCode == 200) {
			if (rsp.body != null) {
				if (!StringUtil.isEmpty(rsp.body)) {
					AppLogs.log("lisi", "VIP信息" + rsp.body);
					try {
						JSONObject js = new JSONObject(rsp.body);
						if (js.has("errno")) {
							int result = js.getInt("errno");
							if (0 == result) {
								SharePreferenceHelp.getInstance(
										ApplicationBase.context).setStringValue(
										"VIP_INFOS", rsp.body);
								return true;
							}

						}
					} catch (JSONException e) {

					}
				}

			}

		}
		return false;
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean suc = (Boolean) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("suc", suc);
		if (this.callback != null) {
			this.callback.onResult(1, data);
		}
	}
}
