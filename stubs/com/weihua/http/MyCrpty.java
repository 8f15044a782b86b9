package com.weihua.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the weihua SDK's digest helper (the SDK is not served anywhere): MD5 as lower-case hex. */
public final class MyCrpty {
	private MyCrpty() {
	}

	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The password digest the server checks: MD5 of the password's MD5 joined with the server key. */
	public static String serverCrptyEncrypt(String password, String key) {
		return MD5(MD5(password) + key);
	}
}
