/*
 * Keeps one row per chat partner in tab_recent_message of the signed-in user's database and serves
 * it to the conversation list. getInstance hands out one shared DAO and rebuilds it whenever the
 * user's database object changes. Every method is synchronized on that DAO, so writes do not
 * interleave. insert (and its alias save) merges a new message into the partner's row,
 * getRecentMessages reads all rows back newest first, and the remaining methods each edit one
 * column of a single partner's row, keyed by userid.
 */
package com.elvoria.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.util.StringUtil;

import java.util.LinkedList;

/**
 * The recent conversations of the signed-in user (table tab_recent_message): one row per partner
 * holding the last message, the unread count (newNum) and the black-list flag.
 */
public final class RecentMessageDao {

	private static RecentMessageDao instance = null;

	private final SQLiteDatabase database;

	private RecentMessageDao(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized RecentMessageDao getInstance(String userid) {
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(userid);
		// Compared by reference: the database of a different userid yields a new DAO, so an old
		// instance does not keep writing to the previous database.
		if (instance == null || instance.database != db) {
			instance = new RecentMessageDao(db);
		}
		return instance;
	}

	/**
	 * Stores the partner's last message; a partner already listed gets the new message and its
	 * unread count added to the one kept.
	 */
	public synchronized boolean insert(RecentMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgID", message.getMsgId());
		values.put("message", message.getBody());
		values.put("commType", message.getType());
		values.put("state", message.getState());
		values.put("createTime", String.valueOf(message.getCreateTime()));
		if (StringUtil.isNotEmpty(message.getShowName()))
			values.put("showName", message.getShowName());
		// Looks up the partner's current unread count; whether a row comes back decides between
		// update and insert.
		Cursor cursor = database.query("tab_recent_message", new String[] { "newNum" }, "userid = ?",
				new String[] { message.getUserid() }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				// Unread counts accumulate: a stored newNum of 2 plus an incoming count of 1
				// stores 3. userid and distance are left as they were, and showName is too when
				// the new one is empty.
				values.put("newNum", cursor.getInt(0) + message.getUnreadCount());
				return database.update("tab_recent_message", values, "userid = ?", new String[] { message.getUserid() }) > 0;
			}
		} finally {
			cursor.close();
		}
		values.put("userid", message.getUserid());
		values.put("newNum", message.getUnreadCount());
		values.put("distance", String.valueOf(message.getDistance()));
		// SQLiteDatabase.insert returns -1 on failure, so false means no row was added.
		return database.insert("tab_recent_message", null, values) != -1;
	}

	public boolean save(RecentMessage message) {
		return insert(message);
	}

	/** All conversations, the latest first. */
	public synchronized LinkedList<RecentMessage> getRecentMessages() {
		LinkedList<RecentMessage> list = new LinkedList<RecentMessage>();
		// createTime is stored as text, so it is cast to an integer for ordering; as text, "999"
		// would sort after "1000".
		Cursor cursor = database.query("tab_recent_message", null, null, null, null, null,
				"cast(createTime as integer) desc");
		try {
			while (cursor.moveToNext()) {
				RecentMessage message = new RecentMessage();
				message.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
				message.setMsgId(cursor.getString(cursor.getColumnIndex("msgID")));
				message.setShowName(cursor.getString(cursor.getColumnIndex("showName")));
				message.setUnreadCount(cursor.getInt(cursor.getColumnIndex("newNum")));
				message.setBody(cursor.getString(cursor.getColumnIndex("message")));
				message.setCommType(cursor.getInt(cursor.getColumnIndex("commType")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setDistance(StringUtil.toDouble(cursor.getString(cursor.getColumnIndex("distance"))));
				message.setCreateTime(StringUtil.parseLong(cursor.getString(cursor.getColumnIndex("createTime"))));
				message.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void clearUnreadCount(String userid) {
		ContentValues values = new ContentValues();
		values.put("newNum", 0);
		database.update("tab_recent_message", values, "userid = ?", new String[] { userid });
	}

	public synchronized void deleteRecentMessage(String userid) {
		database.delete("tab_recent_message", "userid = ?", new String[] { userid });
	}

	public synchronized void updateBlackState(String userid, int flag) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		database.update("tab_recent_message", values, "userid = ?", new String[] { userid });
	}

	/** distance as sent with the user info, e.g. "1.5km" or "<0.1km". */
	public synchronized void updateDistance(String userid, String distance) {
		ContentValues values = new ContentValues();
		// Only the number is stored: the comparison markers and the unit are stripped before
		// parsing.
		values.put("distance", String.valueOf(StringUtil.parseNumber(distance.replace(">", "").replace("<", "").replaceAll("km", ""))));
		database.update("tab_recent_message", values, "userid = ?", new String[] { userid });
	}
}
