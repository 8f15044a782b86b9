package com.weilingkeji.sip;

/** Stand-in for the weilingkeji SIP manager (the SDK is not served anywhere): no call runs here. */
public final class SipManager {
	/** True while a call is in progress. */
	public static boolean isCalling = false;

	private SipManager() {
	}
}
