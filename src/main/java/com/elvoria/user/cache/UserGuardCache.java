/*
 * Keeps, in the signed-in user's database, one row per guard of some other user, tagged with that
 * user's id in relation_userid. Each instance holds only the signed-in id and looks the database
 * up again on every call, doing nothing when there is none.
 */
package com.elvoria.user.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.user.model.UserGuardInfo;

/** The guards of each user (tab_user_guard, relation_userid = the guarded user) in the signed-in user's database. */
public final class UserGuardCache {
	private final String myUserid;

	private UserGuardCache(String myUserid) {
		this.myUserid = myUserid;
	}

	public static UserGuardCache getInstance(String myUserid) {
		// Builds a new instance on each call; instances share no state.
		return new UserGuardCache(myUserid);
	}

	/** Forgets the guards of ownerId. */
	public void clear(String ownerId) {
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(myUserid);
		if (db != null) {
			db.delete("tab_user_guard", "relation_userid=?", new String[] { ownerId });
		}
	}

	public void load(String ownerId) {
		clear(ownerId);
	}

	public void save(String ownerId, UserGuardInfo info) {
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(myUserid);
		if (db == null || info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserid());
		values.put("avatar", info.getAvatar());
		values.put("username", info.getUsername());
		values.put("nickname", info.getNickname());
		values.put("friendly", info.getFriendly());
		values.put("is_angel", info.getIs_angel());
		values.put("angel_type", info.getAngel_type());
		values.put("relation_userid", ownerId);
		// Each call adds a row, so saving the same guard twice keeps two rows unless
		// clear(ownerId) runs in between.
		db.insert("tab_user_guard", null, values);
	}

	public void put(String ownerId, UserGuardInfo info) {
		save(ownerId, info);
	}
}
