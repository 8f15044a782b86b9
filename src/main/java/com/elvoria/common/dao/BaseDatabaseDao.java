package com.elvoria.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Base of the DAOs bound to one user's database; database is the same object as db. */
public class BaseDatabaseDao {
	protected SQLiteDatabase db;
	protected SQLiteDatabase database;
	protected Context context;

	public BaseDatabaseDao(SQLiteDatabase db, Context context) {
		this.db = this.database = db;
		this.context = context;
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int delete(String table, String where, String[] args) {
		return db.delete(table, where, args);
	}

	public Cursor queryCursor(String table, String[] columns, String where, String[] args, String orderBy) {
		return db.query(table, columns, where, args, null, null, orderBy);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}
}
