/*
 * Opens navito.db through SQLiteOpenHelper and forwards its create and upgrade callbacks, first to
 * OpDB and then to DBRegister, which share the one database.
 */
package com.zenmeno.register;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper
{	
	public static final String DATABASE_NAME = "navito.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
	 * time the database opens.
	 */
	public static final int DATABASE_VERSION = 82;
	
	private OpDB m_opDB = null;
	private DBRegister m_dbRegister = null;
	
	public DBManager(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		m_opDB = new OpDB(context);
		m_dbRegister = new DBRegister(context);
	}

	/**
	 * Swallows any exception from opening and returns null instead, so callers must check for
	 * null.
	 */
	public SQLiteDatabase GetReadableDatabase() {
		SQLiteDatabase ret = null;
		try {
			ret = getWritableDatabase();
		}
		catch (Exception e) {
			
		}
		
		return ret;
	}
	
	public SQLiteDatabase GetWritableDatabase() {		
		SQLiteDatabase ret = null;
		try {
			ret = getWritableDatabase();
		}
		catch (Exception e) {
			
		}
		
		return ret;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Both helpers build their tables in the same database, OpDB first.
		m_opDB.onCreate(db);
		m_dbRegister.onCreate(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		m_opDB.onUpgrade(db, oldVersion, newVersion);
		m_dbRegister.onUpgrade(db, oldVersion, newVersion);
	}
}
