// Stand-in for the Sina Weibo share SDK (not served by any registry): a share request (transaction a, message b).
package com.sina.weibo.sdk.api.share;

public class h {
	public String a;
	public com.sina.weibo.sdk.api.a_2 b;
}
