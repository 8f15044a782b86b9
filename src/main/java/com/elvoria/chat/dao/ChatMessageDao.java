/*
 * Reads and writes chat rows in tab_message of the database UserDatabaseManager returns for a user
 * id. getInstance keeps one shared dao and replaces it when the returned database object changes,
 * so callers pass the signed-in user id each time. The public methods except save are synchronized
 * on the dao, and every read goes through query, which maps each column back into a ChatMessage in
 * _id order.
 */
package com.elvoria.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.common.database.UserDatabaseManager;

import java.util.LinkedList;

/**
 * The chat messages of the signed-in user (table tab_message of the per-user database). A received
 * message is unread while its ack is 0.
 */
public final class ChatMessageDao {

	/**
	 * The shared dao, replaced by getInstance whenever the database object differs.
	 */
	private static ChatMessageDao instance = null;

	private final SQLiteDatabase database;

	private ChatMessageDao(SQLiteDatabase database) {
		this.database = database;
	}

	/** The dao of the given user's database; rebuilt when the user changes. */
	public static synchronized ChatMessageDao getInstance(String userid) {
		SQLiteDatabase db = UserDatabaseManager.getInstance().getUserDatabase(userid);
		// Compares database objects by identity, so the dao is reused only while the manager hands
		// back the same object.
		if (instance == null || instance.database != db) {
			instance = new ChatMessageDao(db);
		}
		return instance;
	}

	public synchronized boolean insert(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgID", message.getMsgID());
		values.put("showName", message.getShowName());
		values.put("state", message.getState());
		values.put("commType", message.getCommType());
		values.put("body", message.getBody());
		values.put("distance", message.getDistance());
		// createTime is stored as text and parsed back in query.
		values.put("createTime", String.valueOf(message.getCreateTime()));
		values.put("msgSendType", message.getMsgSendType());
		values.put("localFileName", message.getLocalFileName());
		values.put("fileLength", message.getFileLength());
		values.put("fromUserid", message.getFromUserid());
		values.put("toUserid", message.getToUserid());
		// Own sent messages start with ack 1 and received ones with 0, which keeps them unread
		// until markAllRead.
		values.put("ack", "send".equals(message.getMsgSendType()) ? 1 : 0);
		// SQLiteDatabase.insert returns -1 on failure, so false means nothing was stored.
		return database.insert("tab_message", null, values) != -1;
	}

	/**
	 * Same as insert.
	 */
	public boolean save(ChatMessage message) {
		return insert(message);
	}

	/** The conversation with one partner, oldest first. */
	public synchronized LinkedList<ChatMessage> getMessages(String friendId) {
		// The partner id matches either column, so both directions come back together.
		return query("(fromUserid = ? or toUserid = ?)", new String[] { friendId, friendId });
	}

	/** The partner's messages not read yet, oldest first. */
	public synchronized LinkedList<ChatMessage> getUnreadMessages(String friendId) {
		// Unread means from the partner, not own, and ack still 0.
		return query("fromUserid = ? and msgSendType <> 'send' and ack = 0", new String[] { friendId });
	}

	public synchronized ChatMessage getMessage(String msgId) {
		LinkedList<ChatMessage> list = query("msgID = ?", new String[] { msgId });
		// When several rows share the msgID the earliest by _id is returned; none gives null.
		return list.isEmpty() ? null : list.getFirst();
	}

	public synchronized void markAllRead(String friendId) {
		ContentValues values = new ContentValues();
		values.put("ack", 1);
		values.put("ackTime", String.valueOf(System.currentTimeMillis()));
		// Only rows with ack 0 change, so messages already read keep their ackTime.
		database.update("tab_message", values, "fromUserid = ? and ack = 0", new String[] { friendId });
	}

	public synchronized void updateState(String msgId, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Every row with this msgID gets the new state.
		database.update("tab_message", values, "msgID = ?", new String[] { msgId });
	}

	public synchronized void deleteMessages(String friendId) {
		// Removes both directions of the conversation.
		database.delete("tab_message", "fromUserid = ? or toUserid = ?", new String[] { friendId, friendId });
	}

	private LinkedList<ChatMessage> query(String where, String[] args) {
		LinkedList<ChatMessage> list = new LinkedList<ChatMessage>();
		// A null column list returns all columns, oldest row first.
		Cursor cursor = database.query("tab_message", null, where, args, null, null, "_id asc");
		try {
			while (cursor.moveToNext()) {
				ChatMessage message = new ChatMessage();
				message.setMsgID(cursor.getString(cursor.getColumnIndex("msgID")));
				message.setShowName(cursor.getString(cursor.getColumnIndex("showName")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setCommType(cursor.getInt(cursor.getColumnIndex("commType")));
				message.setBody(cursor.getString(cursor.getColumnIndex("body")));
				message.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
				String time = cursor.getString(cursor.getColumnIndex("createTime"));
				try {
					// A null or non-numeric createTime throws NumberFormatException and reads as
					// 0.
					message.setCreateTime(Long.parseLong(time));
				} catch (NumberFormatException e) {
					message.setCreateTime(0L);
				}
				message.setMsgSendType(cursor.getString(cursor.getColumnIndex("msgSendType")));
				message.setLocalFileName(cursor.getString(cursor.getColumnIndex("localFileName")));
				// fileLength is read back as an int.
				message.setFileLength(cursor.getInt(cursor.getColumnIndex("fileLength")));
				message.setFromUserid(cursor.getString(cursor.getColumnIndex("fromUserid")));
				message.setToUserid(cursor.getString(cursor.getColumnIndex("toUserid")));
				list.add(message);
			}
		} finally {
			// The cursor is closed even if a column read throws.
			cursor.close();
		}
		return list;
	}
}
