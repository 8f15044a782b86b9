/*
 * getDbHelper reads the stored userid on each call and wraps that user's database in a DbHelper.
 * The DbHelper returns -1, 0 or null instead of throwing when there is no database or the SQLite
 * call fails. closeCursor is the matching cleanup for cursors from query.
 */
package com.elvoria.model.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.weihua.tools.SharePreferenceHelp;

/** Base of the DAOs over the signed-in user's database (UserDatabaseManager, keyed by the stored userid). */
public class BaseDao {

	public BaseDao() {
	}

	/** The helper over the current user's database. */
	public static DbHelper getDbHelper() {
		// Read on every call, so a helper made after switching accounts opens the new user's
		// database; a helper already made keeps its own.
		String userid = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
		return new DbHelper(UserDatabaseManager.getInstance().getUserDatabase(userid));
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	/** Plain table operations; without a signed-in user (no database) they do nothing. */
	public static final class DbHelper {
		private final SQLiteDatabase db;

		DbHelper(SQLiteDatabase db) {
			this.db = db;
		}

		public long insert(String table, ContentValues values) {
			if (db == null)
				return -1;
			try {
				return db.insert(table, null, values);
			} catch (Exception e) {
				AppLogs.printException(e);
				return -1;
			}
		}

		public long update(String table, ContentValues values, String where, String[] args) {
			// Empty values return 0 without touching the database.
			if (db == null || values.size() == 0)
				return 0;
			try {
				return db.update(table, values, where, args);
			} catch (Exception e) {
				AppLogs.printException(e);
				return 0;
			}
		}

		public Cursor query(String table, String where, String[] args) {
			if (db == null)
				return null;
			try {
				// Returns all columns, ordered by _id; the caller must close the cursor, for
				// example with closeCursor.
				return db.query(table, null, where, args, null, null, "_id");
			} catch (Exception e) {
				AppLogs.printException(e);
				return null;
			}
		}
	}
}
