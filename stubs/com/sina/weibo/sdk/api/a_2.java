// Stand-in for the Sina Weibo share SDK (not served by any registry): a multi-part share message (text a, image b).
package com.sina.weibo.sdk.api;

public class a_2 {
	public TextObject a;
	public ImageObject b;
}
