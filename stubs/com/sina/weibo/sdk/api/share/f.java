// Stand-in for the Sina Weibo share SDK (not served by any registry): the share API of the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface f {
	/** Hands an answer intent of the Weibo app to the handler; true if it was one. */
	boolean a(Intent intent, e.a_2 handler);

	/** Whether the Weibo app is installed. */
	boolean a();

	/** Registers the app with the Weibo app. */
	boolean b();

	/** Sends a share request to the Weibo app; true if it was sent. */
	boolean a(Activity activity, h request);
}
