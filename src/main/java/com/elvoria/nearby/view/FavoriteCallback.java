/*
 * Handles the HTTP response of a favorite request for UserInfoDetailActivity and reports it to the
 * activity's handler as message 27, with arg1 set to the index given at construction. Only a
 * non-empty body that parses with errno 0 produces a message. Errors are passed to HttpClient
 * together with the stored tag.
 */
package com.elvoria.nearby.view;

import android.content.Intent;
import android.os.Message;

import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;

import org.json.JSONObject;
import org.xutils.common.Callback;

// 关注操作回调
final class FavoriteCallback implements Callback.CommonCallback<String> {
	final UserInfoDetailActivity activity;
	private final int index;
	private final String tag;

	FavoriteCallback(UserInfoDetailActivity activity, int index, String tag) {
		this.activity = activity;
		this.index = index;
		this.tag = tag;
	}
	
	@Override
	public final void onSuccess(String result) {
		if (StringUtil.isNotEmpty(result)) {
			JSONObject object = JsonUtil.parse(result);
			if (object != null && object.optInt("errno") == 0) {
				Message message = new Message();
				// Only index 0 puts the isfavorited string in message.obj and broadcasts the
				// new-operation action. The broadcast's extra is 25 when the string is "0" and 26
				// otherwise, so a missing field, which optString returns as an empty string, also
				// gives 26.
				if (index == 0) {
					String isFavoriteString = object
							.optString("isfavorited");
					message.obj = isFavoriteString;
					Intent intent = new Intent(
							"com.elvoria.dynamic.newopreate.action");
					// 26 喜欢某人, 25 取消喜欢某人
					intent.putExtra("index", "0".equals(isFavoriteString) ? 25 : 26);
					ApplicationBase.instance.sendBroadcast(intent);
				}
				message.what = 27;
				message.arg1 = index;
				activity.handler.sendMessage(message);
			}
		}
	}

	@Override
	public final void onError(Throwable throwable, boolean flag) {
		HttpClient.handleTaggedError(throwable, this.tag);
	}

	@Override
	public final void onCancelled(Callback.CancelledException cancelException) {

	}

	@Override
	public final void onFinished() {

	}

}
