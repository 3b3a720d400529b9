/*
 * Opens the app database file launch91.db at version 77 and hands table creation to SQLiteAdapter;
 * SQLiteOpenHelper calls onCreate only when the file has no schema yet.
 */
package com.zenmeno.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static  final String DATABASE_NAME = "launch91.db";
	// 数据库版本号
	public static final int DATABASE_VERSION =77;
	private SQLiteAdapter sql_adapter = null;

	public DataBaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		sql_adapter = new SQLiteAdapter(context);

	}

	/**
	 * Failures to open are swallowed here and in GetWritableDatabase. Both then return null
	 * instead of throwing, so callers must check for null.
	 */
	public SQLiteDatabase GetReadableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	public SQLiteDatabase GetWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		sql_adapter.onCreate(db);
	}

	/**
	 * The body is empty, so a version change keeps the existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
