package com.elvoria.user.helper;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.user.model.UserLoginInfo;
import com.weihua.tools.SharePreferenceHelp;

import org.json.JSONObject;

/** The signed-in account: its stored login row (tab_user_login), signing in or up with it, its password. */
public class UserSessionHelper {

	/** The login row of the stored user (pref "userid"); null when there is none. */
	public static UserLoginInfo getLoginInfo() {
		String userid = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(userid);
		if (db == null) {
			return null;
		}
		Cursor cursor = db.query("tab_user_login", null, "userid=?", new String[] { userid }, null, null, "_id DESC");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserLoginInfo info = new UserLoginInfo();
			info.setUserid(userid);
			info.setLoginUserName(cursor.getString(cursor.getColumnIndex("loginUserName")));
			info.setUserCountry(cursor.getString(cursor.getColumnIndex("userCountry")));
			info.setUserPassword(cursor.getString(cursor.getColumnIndex("userPassword")));
			info.setToken(cursor.getString(cursor.getColumnIndex("token")));
			int gender = cursor.getColumnIndex("gender");
			if (gender >= 0 && !cursor.isNull(gender)) {
				info.setGender(cursor.getString(gender));
			}
			return info;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Signs in with the account's name and password. On success the login row and pref "userid" are stored and
	 * the account becomes ApplicationBase's signed-in user.
	 * @param remember kept with the call (the stored row is always written)
	 * @return the signed-in account, or null when the server refused or was not reached
	 */
	public static UserLoginInfo login(String country, String name, String password, boolean remember) {
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("country", country);
		params.put("username", name);
		params.put("password", password);
		return signIn(new HttpClient().post("http://user.app.example/login.php", params), country, name, password);
	}

	/**
	 * Signs up with the mobile number and the SMS code that VerifyCodeEntry.requestVerifyCode had sent; the new
	 * account is signed in as login does, with no password until changePassword sets one.
	 * @return the signed-in account, or null when the server refused (a wrong code) or was not reached
	 */
	public static UserLoginInfo register(String country, String mobile, String code) {
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("country", country);
		params.put("mobile", mobile);
		params.put("code", code);
		return signIn(new HttpClient().post("http://user.app.example/register.php", params), country, mobile, "");
	}

	/** Sets the signed-in account's password at the server and in its stored login row; false when refused. */
	public static boolean changePassword(String password) {
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("password", password);
		HttpClient.HttpResponse response = new HttpClient().post("http://user.app.example/setpwd.php", params);
		if (!response.success || response.statusCode != 200
				|| JsonUtils.optIntField(JsonUtils.parseObject(response.body, false), "errno", -1) != 0) {
			return false;
		}
		ApplicationBase.currentUser.setUserPassword(password);
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(ApplicationBase.currentUser.getUserid());
		ContentValues values = new ContentValues();
		values.put("userPassword", password);
		db.update("tab_user_login", values, "userid=?", new String[] { ApplicationBase.currentUser.getUserid() });
		return true;
	}

	private static UserLoginInfo signIn(HttpClient.HttpResponse response, String country, String name, String password) {
		if (!response.success || response.statusCode != 200) {
			return null;
		}
		JSONObject object = JsonUtils.parseObject(response.body, false);
		JSONObject data = JsonUtils.optObjectField(object, "data");
		if (JsonUtils.optIntField(object, "errno", -1) != 0 || data == null || StringUtil.isEmpty(data.optString("userid"))) {
			return null;
		}
		UserLoginInfo info = new UserLoginInfo();
		info.setUserid(data.optString("userid"));
		info.setToken(data.optString("token"));
		info.setGender(data.optString("gender"));
		info.setAvatar(data.optString("avatar"));
		info.setNickname(data.optString("nickname"));
		info.setLoginUserName(name);
		info.setUserCountry(country);
		info.setUserPassword(password);
		SharePreferenceHelp.getInstance(ApplicationBase.context).setStringValue("userid", info.getUserid());
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(info.getUserid());
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("loginUserName", name);
			values.put("userCountry", country);
			values.put("userPassword", password);
			values.put("token", info.getToken());
			values.put("userid", info.getUserid());
			values.put("gender", info.getGender());
			values.put("avatar", info.getAvatar());
			if (db.update("tab_user_login", values, "userid=?", new String[] { info.getUserid() }) == 0) {
				db.insert("tab_user_login", null, values);
			}
		}
		ApplicationBase.currentUser = ApplicationBase.loginUser = ApplicationBase.loginInfo = info;
		// the background service then fetches my profile and settings, and uploads my location
		BroadcastSender.sendLoginWebSuccess();
		ApplicationBase.context.sendBroadcast(new Intent("com.elvoria.check.uploadlocation.action"));
		return info;
	}
}
