/*
 * Creates the license, did and register tables, then reads and writes through the database that
 * MainControlInfo returns rather than a handle passed in. getAN and hasLicense read the license
 * rows that saveAN adds, getDid maps a device name to its id, and the imsi methods look up and
 * store an imsi.
 */
package com.zenmeno.register;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

public class DBRegister
{
	public DBRegister(Context context)
	{
		
	}
	
	public void onCreate(SQLiteDatabase db)
	{
		// license has no key, so every saveAN call adds a row, duplicates included.
		db.execSQL("create table license( AN text)");
		db.execSQL("create table did( id text primary key, device text )");
		db.execSQL("create table register( imsi text primary key )");
		
		// Seeds one device mapping so getDid can resolve "E90" on a new database.
		db.execSQL("insert into did(id, device) values('15', 'E90')");
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// nothing to do here now
	}	
	
	/**
	 * Returns the id of the first did row whose device equals the name, or null when none matches.
	 */
	public String getDid(String strDeviceName)
	{
		String did = null;
		
		final SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		String[] columns = new String[]{"id"};
		String[] selectionArgs = new String[]{strDeviceName};
		
		Cursor c = db.query("did", columns, "device=?", selectionArgs, null, null, null);
		c.moveToFirst();
		if (c.getCount() > 0)
		{
			did = c.getString(0);
		}
		
		c.close();
		
		return did;
	}
	
	
	/**
	 * Returns the AN from whichever row the query yields first, or null when license is empty; no
	 * order is requested when there are several rows.
	 */
	public String getAN() {
		String AN = null;
		final SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		String[] columns = new String[]{"AN"};
		
		Cursor c = db.query("license", columns, null, null, null, null, null);
		c.moveToFirst();
		if (c.getCount() > 0)
		{
			AN = c.getString(0);
		}
		
		c.close();
		
		return AN;
	}
	
	/**
	 * True when license holds at least one row; a null cursor counts as none.
	 */
	public boolean hasLicense() {
		boolean hasLicense = false;
		
		final SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		String[] columns = new String[]{"AN"};
		
		Cursor c = db.query("license", columns, null, null, null, null, null);
		if (c == null)
			hasLicense = false;
		else {
			c.moveToFirst();
			if (c.getCount() > 0) {
				hasLicense = true;
			}
			
			c.close();
		}
		return hasLicense;
	}
	
	
	public void saveAN(String strAN) {
		final SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("AN", strAN);
		
		db.insert("license", null, values);
		hasLicense();
	}
	
	
	/**
	 * A null imsi returns false without touching the database; otherwise the result is true if the
	 * query finds any row.
	 */
	public boolean isMobileRegisted(String imsi) {
		boolean ret = false;
		
		if (imsi == null)
			return ret;
		
		// get AN from db
		final SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		String[] columns = new String[]{"AN"};
		String[] selectionArgs = new String[]{imsi};
		
		Cursor c = db.query("license", columns, "imsi=?", selectionArgs, null, null, null);
		c.moveToFirst();
		if (c.getCount() > 0)
		{
			ret = true;
		}
		
		c.close();
		
		return ret;
	}
	
	
	/**
	 * A null imsi is ignored; otherwise one row is inserted.
	 */
	public void saveMobileRegisted(String imsi) {
		if (imsi == null)
			return;
		
		final SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("imsi", imsi);
		
		db.insert("registerImsi", null, values);
	}
	
}
