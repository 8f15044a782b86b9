/*
 * Handles the response of an invite request for UserInfoDetailActivity. A non-empty body that
 * parses to JSON with errno 0 shows an "invite succeeded" toast; any other body shows nothing, and
 * network errors go to HttpClient.handleError.
 */
package com.elvoria.nearby.view;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;

import org.json.JSONObject;
import org.xutils.common.Callback;

// 邀请回调
final class InviteCallback implements Callback.CommonCallback<String> {
	final UserInfoDetailActivity activity;

	InviteCallback(UserInfoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(String result) {
		if (StringUtil.isNotEmpty(result)) {
			JSONObject object = JsonUtil.parse(result);
			// optInt returns 0 when errno is absent, so a response without that field also counts
			// as success.
			if (object != null && object.optInt("errno") == 0) {
				ToastUtil.show(activity, "邀请成功", 0);
			}
		}
	}

	@Override
	public final void onError(Throwable throwable, boolean flag) {
		HttpClient.handleError(throwable);
	}

	@Override
	public final void onCancelled(Callback.CancelledException cancelException) {

	}

	@Override
	public final void onFinished() {

	}

}
