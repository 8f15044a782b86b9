// Stand-in for the Sina Weibo share SDK (not served by any registry): sign-in listener (a(Bundle) done, a() cancelled).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
	void a(Bundle values);

	void a();

	void a(WeiboException e);
}
