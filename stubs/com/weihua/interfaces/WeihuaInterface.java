package com.weihua.interfaces;

/** Stand-in for the weihua SDK's codec switch (the SDK is not served anywhere): keeps the chosen mode. */
public final class WeihuaInterface {
	/** True while the soft codec is on; netType is the network type it was opened for. */
	public static boolean softOpen;
	public static int netType;

	private WeihuaInterface() {
	}

	public static void openSoft(int type) {
		softOpen = true;
		netType = type;
	}

	public static void closeSoft() {
		softOpen = false;
	}
}
