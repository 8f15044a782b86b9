package com.elvoria.user.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.database.UserDatabaseManager;

/** The signed-in user's own records in that user's database (profile and login rows). */
public final class UserDataRepository {
	private static UserDataRepository instance;
	private final SQLiteDatabase db;

	private UserDataRepository(SQLiteDatabase db) {
		this.db = db;
	}

	/** Null when there is no database for myUserid (nobody signed in). */
	public static synchronized UserDataRepository getInstance(String myUserid) {
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(myUserid);
		if (db == null)
			return null;
		if (instance == null || instance.db != db)
			instance = new UserDataRepository(db);
		return instance;
	}

	/** Stores the gender chosen at sign-up in the user's profile and login rows. */
	public void updateGender(String gender, String userid) {
		ContentValues values = new ContentValues();
		values.put("gender", gender);
		db.update("tab_user_detial", values, "userid=?", new String[] { userid });
		db.update("tab_user_login", values, "userid=?", new String[] { userid });
	}
}
