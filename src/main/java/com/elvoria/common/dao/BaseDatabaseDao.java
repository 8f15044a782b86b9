package com.elvoria.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs bound to one user's database; database is the same object as db. Before anyone has signed in
 * there is no user database: then nothing is stored and queries find nothing (null cursor, as callers check).
 */
public class BaseDatabaseDao {
	protected SQLiteDatabase db;
	protected SQLiteDatabase database;
	protected Context context;

	public BaseDatabaseDao(SQLiteDatabase db, Context context) {
		this.db = this.database = db;
		this.context = context;
	}

	public long insert(String table, ContentValues values) {
		return db == null ? -1 : db.insert(table, null, values);
	}

	public int delete(String table, String where, String[] args) {
		return db == null ? 0 : db.delete(table, where, args);
	}

	public Cursor queryCursor(String table, String[] columns, String where, String[] args, String orderBy) {
		return db == null ? null : db.query(table, columns, where, args, null, null, orderBy);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return db == null ? null : db.rawQuery(sql, args);
	}
}
