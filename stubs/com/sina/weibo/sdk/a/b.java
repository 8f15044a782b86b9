// Stand-in for the Sina Weibo share SDK (not served by any registry): a sign-in token.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public class b {
	public String uid = "";
	public String token = "";
	public String refreshToken = "";
	public long expiresTime;

	/** Reads a token from a sign-in answer (uid, access_token, refresh_token, expires_in seconds). */
	public static b a(Bundle values) {
		b token = new b();
		if (values != null) {
			token.uid = values.getString("uid", "");
			token.token = values.getString("access_token", "");
			token.refreshToken = values.getString("refresh_token", "");
			String expiresIn = values.getString("expires_in");
			try {
				if (expiresIn != null && !expiresIn.equals("0"))
					token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			} catch (NumberFormatException e) {
			}
		}
		return token;
	}

	/** Whether the token is present and not expired. */
	public boolean a() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}
}
