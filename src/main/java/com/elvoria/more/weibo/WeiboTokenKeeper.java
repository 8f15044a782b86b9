/*
 * Stores the uid, token, refreshToken and expiresTime fields of a b in a private SharedPreferences
 * file and reads them back into a new b.
 */
package com.elvoria.more.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b;

/**
 * 保存/读取新浪微博的授权 Token
 */
public final class WeiboTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private WeiboTokenKeeper() {
	}

	public static void writeAccessToken(Context context, b token) {
		// A null context or b stores nothing.
		if (context == null || token == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.uid);
		editor.putString("access_token", token.token);
		editor.putString("refresh_token", token.refreshToken);
		editor.putLong("expires_in", token.expiresTime);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		editor.commit();
	}

	public static b readAccessToken(Context context) {
		if (context == null)
			return null;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// With a non-null context a new b is returned even when nothing was stored, holding empty
		// strings and expiresTime 0.
		b token = new b();
		token.uid = pref.getString("uid", "");
		token.token = pref.getString("access_token", "");
		token.refreshToken = pref.getString("refresh_token", "");
		token.expiresTime = pref.getLong("expires_in", 0);
		return token;
	}
}
