/*
 * Sends a report about a user as a POST on a background thread and hands the response body to the
 * calling screen. The parameters are userid, a numeric type, the report text and an optional file
 * path sent as an attachment.
 */
package com.elvoria.nearby.task;

import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.HttpClient.FileParam;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.model.net.HttpClient.RequestParams2;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.activity.ReportPhotosDescAcivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <b>类名称</b> ReportPhotoTask<br/>
 * <b>类描述</b> 举报照片<br/>
 */
public final class ReportPhotoTask extends
		com.elvoria.common.asynctask.AsyncTask<String, Void, String> {

	/**
	 * 回调接口
	 */
	private TaskCallback callback;

	public ReportPhotoTask(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final String doInBackground(String... params) {
		return reportPhoto(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		if (callback != null) {
			// The code a callback receives depends on its class: 3 for UserInfoDetailActivity, 1
			// for NewChatActivity and ReportPhotosDescAcivity. A callback of any other class gets
			// no call.
			if (callback instanceof UserInfoDetailActivity) {
				callback.onTaskResult(3, map);
			}
			if (callback instanceof NewChatActivity) {
				callback.onTaskResult(1, map);
			}
			if (callback instanceof ReportPhotosDescAcivity) {
				callback.onTaskResult(1, map);
			}
		}
	}

	/**
	 * 提交举报
	 * 
	 * @param strings userid、举报类型、举报内容，可选的附件路径
	 * @return 服务器返回的内容，失败时为null
	 */
	private static String reportPhoto(String... strings) {
		String userid = strings[0];
		// A type that is not an integer throws NumberFormatException here, before any request is
		// sent.
		int type = Integer.parseInt(strings[1]);
		String content = strings[2];
		String attachment = "";
		try {
			// A file is attached only when a fourth parameter exists and is not empty.
			if (strings.length > 3 && StringUtil.isNotEmpty(strings[3])) {
				attachment = strings[3];
			}
		} catch (Exception e) {
		}
		String result = null;
		// 提交举报到服务器
		HttpClient httpClient = new HttpClient();
		RequestParams2 urlParams = new RequestParams2();
		urlParams.put("userid", userid);
		urlParams.put("type", Integer.valueOf(type));
		urlParams.put("content", content);
		if (!StringUtil.isEmpty(attachment)) {
			urlParams.addFile(new FileParam("attachment",
					attachment, true));
		}
		HttpResponse response = httpClient.post(
				"http://friend.app.example/report.php", urlParams);
		if (response.success) {
			int statusCode = response.statusCode;
			if (statusCode == 200) {
				// result stays null on a failed request, a non-200 status or a null body.
				if (response.body == null) {
					result = null;
				} else {
					result = response.body;
				}
			}
		}
		return result;
	}
}
