/*
 * Checks and adds friend rows in tab_user_friend of one user's database through a single shared
 * instance. getInstance replaces that instance whenever the database returned for the given id
 * differs from the one held; a null database is kept as well, and then both methods return false.
 */
package com.elvoria.user.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.database.UserDatabaseManager;

/** The signed-in user's friends (table tab_user_friend of that user's database). */
public final class UserRelationDao {
	private static UserRelationDao instance;
	private final SQLiteDatabase db;

	private UserRelationDao(SQLiteDatabase db) {
		this.db = db;
	}

	/** The DAO over myUserid's database; rebuilt when that database changes. */
	public static synchronized UserRelationDao getInstance(String myUserid) {
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(myUserid);
		if (instance == null || instance.db != db)
			instance = new UserRelationDao(db);
		return instance;
	}

	public boolean contains(String userid) {
		if (db == null)
			return false;
		Cursor cursor = db.query("tab_user_friend", new String[] { "_id" }, "userid=?", new String[] { userid }, null, null, null);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public boolean insert(String userid, String follow, String fromdate, String todate) {
		if (db == null)
			return false;
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("follow", follow);
		values.put("fromdate", fromdate);
		values.put("todate", todate);
		// SQLiteDatabase.insert returns the new row id or -1 on failure, so true means a row was
		// stored; existing rows for the same userid are not checked first.
		return db.insert("tab_user_friend", null, values) > 0;
	}
}
