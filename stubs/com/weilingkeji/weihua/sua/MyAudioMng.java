package com.weilingkeji.weihua.sua;

/** Stand-in for the weilingkeji audio manager (the SDK is not served anywhere): the voice settings the debug page edits. */
public final class MyAudioMng {
	public static boolean test_openFec = false;
	public static boolean IsAiliaoModel = false;
	public static int test_pkgnum = 1;
	public static int test_g729pkgnum = 1;

	private MyAudioMng() {
	}
}
