package com.elvoria.more.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.entity.ShareEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The share channels the server offers (title, text, link and picture per channel type: weixin_moments, weixin,
 * sina_weibo, qq, qzone, sms), cached in the pref "share_config"; and the plain share calls. Share service
 * stand-in: the channel SDKs are absent, a share goes to the system share sheet.
 */
public class ShareConfig {
	private static final String PREF_KEY = "share_config";

	/** The cached channels; empty until refresh() has read them once. */
	public static List<ShareEntity> getShareEntities() {
		String json = AppPrefs.getString(PREF_KEY, "");
		if (StringUtil.isNotEmpty(json)) {
			try {
				List<ShareEntity> list = new Gson().fromJson(json, new TypeToken<List<ShareEntity>>() {
				}.getType());
				if (list != null) {
					return list;
				}
			} catch (Exception e) {
				AppLogs.log("ShareConfig", "bad cache: " + e);
			}
		}
		return new ArrayList<ShareEntity>();
	}

	/** Reads the channels from the server (called off the UI thread). */
	public static void refresh() {
		HttpClient.HttpResponse resp = new HttpClient().request("http://setting.service.example/share_list.php",
				new HttpClient.RequestParams2());
		if (resp.success && resp.statusCode == 200 && resp.body != null) {
			try {
				JSONObject object = new JSONObject(resp.body);
				JSONArray data = object.optJSONArray("data");
				if (object.optInt("errno", -1) == 0 && data != null) {
					AppPrefs.putString(PREF_KEY, data.toString());
				}
			} catch (Exception e) {
				AppLogs.log("ShareConfig", "bad answer: " + e);
			}
		}
	}

	/** Tells the server a share went out through the given channel. */
	public static void recordShare(final String platform) {
		new Thread(new Runnable() {
			public void run() {
				HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
				params.put("platform", platform);
				new HttpClient().request("http://setting.service.example/share_report.php", params);
			}
		}).start();
	}

	public static void reportShare(String platform) {
		recordShare(platform);
	}

	public static void shareToWxMoments(Activity activity, String img, String url, String desc, String desc2,
			String title, String title2, String appId) {
		sendShare(activity, title, desc, url);
		recordShare("weixin_moments");
	}

	public static void shareToQzone(Activity activity, String url, String img, String body, String title) {
		sendShare(activity, title, body, url);
		recordShare("qzone");
	}

	/** Hands title, text and link to the system share sheet. */
	public static void sendShare(Context context, String title, String body, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, (StringUtil.isEmpty(body) ? "" : body) + (StringUtil.isEmpty(url) ? "" : url));
		Intent chooser = Intent.createChooser(send, "分享到");
		if (context == ApplicationBase.context || !(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
