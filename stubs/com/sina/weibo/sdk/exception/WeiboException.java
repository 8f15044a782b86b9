// Stand-in for the Sina Weibo share SDK (not served by any registry): an error of sign-in or sharing.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
