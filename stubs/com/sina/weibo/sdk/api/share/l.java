// Stand-in for the Sina Weibo share SDK (not served by any registry): makes the share API. No Weibo app is
// present here, so the API reports it missing and sends nothing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class l {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private l() {
	}

	public static f a(final Context context, final String appKey) {
		return new f() {
			private boolean registered;

			@Override
			public boolean a(Intent intent, e.a_2 handler) {
				if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode"))
					return false;
				c resp = new c();
				resp.b = intent.getIntExtra("_weibo_resp_errcode", 2);
				handler.a(resp);
				return true;
			}

			@Override
			public boolean a() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean b() {
				registered = a();
				return registered;
			}

			@Override
			public boolean a(Activity activity, h request) {
				if (!registered || request == null || request.b == null)
					return false;
				Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
				intent.setPackage(WEIBO_PACKAGE);
				intent.putExtra("_weibo_appKey", appKey);
				intent.putExtra("_weibo_transaction", request.a);
				if (request.b.a != null)
					intent.putExtra("_weibo_message_text", request.b.a.text);
				if (request.b.b != null)
					intent.putExtra("_weibo_message_image", request.b.b.imageData);
				try {
					activity.startActivity(intent);
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
	}
}
