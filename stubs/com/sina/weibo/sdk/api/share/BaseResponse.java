// Stand-in for the Sina Weibo share SDK (not served by any registry): the answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 = shared, 1 = cancelled, 2 = failed. */
	public int errCode;
	public String errMsg;
}
