// Stand-in for the Sina Weibo share SDK (not served by any registry): the answer to a share request (b = error code).
package com.sina.weibo.sdk.api.share;

public class c {
	/** 0 = shared, 1 = cancelled, 2 = failed. */
	public int b;
}
