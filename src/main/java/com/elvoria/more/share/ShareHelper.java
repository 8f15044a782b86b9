package com.elvoria.more.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.ShareConfig;

/**
 * Share service stand-in: the WeChat / QQ / Qzone SDKs are not part of this build, so each channel hands the
 * share text and link to the system share sheet (SMS to the SMS app) and records the share by channel name.
 */
public class ShareHelper {

	public void shareToWeixinTimeline(ShareEntity entity, Context context) {
		share(context, entity, "weixin_moments");
	}

	public void shareToWeixinFriend(ShareEntity entity) {
		share(ApplicationBase.context, entity, "weixin");
	}

	public void shareToQQ(ShareEntity entity, Context context) {
		share(context, entity, "qq");
	}

	public void shareToQzone(ShareEntity entity, Context context) {
		share(context, entity, "qzone");
	}

	public void shareBySms(String body, Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		ShareConfig.recordShare("sms");
	}

	private static void share(Context context, ShareEntity entity, String channel) {
		ShareConfig.sendShare(context, entity.getTitle(), entity.getBody(), entity.getUrl());
		ShareConfig.recordShare(channel);
	}
}
