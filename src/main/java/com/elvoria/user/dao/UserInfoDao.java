/*
 * Stores and reads user profiles as one row per userid in the signed-in user's database, mapping
 * between UserInfo and columns through a Gson JSON tree. saveUserInfo chooses insert or update by
 * asking contains first. toValues writes only fields that have a matching table column, and
 * getUserInfo reads back only columns that match a UserInfo key.
 */
package com.elvoria.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.user.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weihua.tools.SharePreferenceHelp;

import java.util.Map;

/** Users' profiles (tab_user_detial of the signed-in user's database), one row a userid. */
public final class UserInfoDao {
	private static final String TABLE = "tab_user_detial";
	private final Gson gson = new Gson();
	/** The profile's plain (text and number) fields: the ones kept in columns of the same name. */
	private final JsonObject textFields = gson.toJsonTree(new UserInfo()).getAsJsonObject();
	private final String myUserid;

	/** The dao of the signed-in user (pref "userid"). */
	public UserInfoDao() {
		// The pref is read again on each construction, so a dao built after a sign-in change
		// points at the new user's database.
		this(SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid"));
	}

	private UserInfoDao(String myUserid) {
		this.myUserid = myUserid;
	}

	public static UserInfoDao getInstance(String myUserid) {
		return new UserInfoDao(myUserid);
	}

	/**
	 * May be null, and then every method here returns false or null or does nothing.
	 */
	private SQLiteDatabase db() {
		return UserDatabaseManager.getInstance().getUserDatabase(myUserid);
	}

	public boolean contains(String userid) {
		SQLiteDatabase db = db();
		if (db == null || userid == null) {
			return false;
		}
		Cursor cursor = db.query(TABLE, new String[] { "_id" }, "userid=?", new String[] { userid }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void insert(UserInfo info) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.insert(TABLE, null, toValues(db, info));
		}
	}

	public void update(UserInfo info) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.update(TABLE, toValues(db, info), "userid=?", new String[] { info.getUserid() });
		}
	}

	/** Inserts or updates the row of info's user. */
	public void saveUserInfo(UserInfo info) {
		if (info == null || info.getUserid() == null) {
			return;
		}
		if (contains(info.getUserid())) {
			update(info);
		} else {
			insert(info);
		}
	}

	/** The stored profile of userid; null when there is none. */
	public UserInfo getUserInfo(String userid) {
		SQLiteDatabase db = db();
		if (db == null || userid == null) {
			return null;
		}
		Cursor cursor = db.query(TABLE, null, "userid=?", new String[] { userid }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			JsonObject object = new JsonObject();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (!cursor.isNull(i) && textFields.has(cursor.getColumnName(i))) {
					// Every value goes in as a string and Gson converts it to the field's type, so
					// a stored "3" becomes 3 in an int field; null columns are skipped, so those
					// fields keep their defaults.
					object.addProperty(cursor.getColumnName(i), cursor.getString(i));
				}
			}
			return gson.fromJson(object, UserInfo.class);
		} finally {
			cursor.close();
		}
	}

	public void updateFlowerCount(String userid, String flowers) {
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("flower", flowers);
			// With no row for userid nothing changes and no row is created.
			db.update(TABLE, values, "userid=?", new String[] { userid });
		}
	}

	/** The profile's fields that the table has a column for. */
	private ContentValues toValues(SQLiteDatabase db, UserInfo info) {
		ContentValues values = new ContentValues();
		// A query limited to "0" rows yields the column names without reading data, so
		// getColumnIndex can test which fields have a column.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null, "0");
		try {
			JsonObject object = gson.toJsonTree(info).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				// Nested objects and arrays are skipped; null fields are absent from the tree
				// under Gson's default, so update leaves their columns unchanged.
				if (cursor.getColumnIndex(entry.getKey()) >= 0 && entry.getValue().isJsonPrimitive()) {
					values.put(entry.getKey(), entry.getValue().getAsString());
				}
			}
		} finally {
			cursor.close();
		}
		return values;
	}
}
