// Stand-in for the Sina Weibo share SDK (not served by any registry): the app's sign-in settings.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
	public final Context context;
	public final String appKey, redirectUrl, scope;

	public a_2(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
