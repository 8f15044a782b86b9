// Stand-in for the Sina Weibo share SDK (not served by any registry): single sign-on through the Weibo app. With no
// Weibo app present, sign-in is reported cancelled.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;

import com.sina.weibo.sdk.a.c;

public class a_2 {
	private final Activity activity;
	private final com.sina.weibo.sdk.a.a_2 authInfo;

	public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void a(c listener) {
		if (listener != null)
			listener.a();
	}
}
