/*
 * SQLite schema setup and queries for registration records. onCreate and onUpgrade act on the
 * database they are given. The query methods instead use the shared database from
 * MainControlInfo.GetInstance(), and the constructor's context is ignored. Three tables hold the
 * data: registerImsi holds registered imsi values, cardInfo maps each imsi to an mdn, and
 * registerMDN holds registered mdn values. Lookups return false or null when that database is
 * unavailable.
 */
package com.zenmeno.register;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

public class OpDB  {
	
	private static final int MAXNUM_HISTORY = 10;
	private static boolean isFirst = true;
	
	public OpDB(Context context){
		
	}
	
	/**
	 * when update
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// drop the obsolete grid table if present
		Cursor c=db.rawQuery("SELECT count(*) FROM sqlite_master WHERE NAME = ?", new String[] { "grid" });
		c.moveToFirst();
		if(c.getCount()>0 && c.getInt(0)>0){
			db.execSQL("drop table grid;");
		}
		
		// create the use table if missing
		c.close();
		// The "use" table is created and seeded with one row of 0 only when absent, so an existing
		// value survives upgrades.
		c=db.rawQuery("SELECT count(*) FROM sqlite_master WHERE NAME = ?", new String[] { "use" });
		c.moveToFirst();
		if(c.getCount()>0 && c.getInt(0)==0){
			db.execSQL("create table use ( useFirst int );");
			db.execSQL("insert into use(useFirst) values( 0)");
		}
		c.close();

	}
	
	/**
	 * when create
	 */
	public void onCreate(SQLiteDatabase db) {
		// A fresh install seeds "use" with the same single 0 row that onUpgrade adds.
		db.execSQL("create table use ( useFirst int );");
		// Because imsi is the primary key, a second insert of the same imsi fails.
		// SQLiteDatabase.insert reports that by returning -1, which saveMobileRegisted ignores.
		db.execSQL("create table registerImsi( imsi text primary key )");
		db.execSQL("create table cardInfo( mdn text, imsi text )");
		db.execSQL("create table registerMDN( mdn text )");
		db.execSQL("insert into use(useFirst) values( 0)");
	}

	
	
	/**
	 * True when registerImsi holds at least one row with this imsi.
	 */
	public boolean isMobileRegisted(String imsi){
		boolean isRegisted = false;
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		if(db!=null){
			String columns[] = { "imsi" }; 
			String selectionArgs[] = { imsi };
			String selection = "imsi=?";
			Cursor c=db.query("registerImsi", columns, selection, selectionArgs, null, null, null);
			c.moveToFirst();
			if(c.getCount()>0){
				isRegisted = true;
			}
			c.close();
		}
		return isRegisted;
	}
	
	public void saveMobileRegisted(String imsi){
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		if(db!=null){
			ContentValues values = new ContentValues();
			values.put("imsi", imsi);
			db.insert("registerImsi", null, values);	
		}
	}
	
	/**
	 * Any row in license counts; the AN value itself is never read.
	 */
	public boolean hasLicense(){
		boolean hasLicense = false;
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		String columns[] = { "AN" };  
		Cursor c=db.query("license", columns, null, null, null, null, null);
		c.moveToFirst();
		if(c.getCount()>0){
			hasLicense = true;
		}
		c.close();
		return hasLicense;
	}
	
	/**
	 * Returns the mdn of the first matching row, or null when there is no row or no database.
	 */
	public String getMDN(String imsi){
		String mdn = null;
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		if(db!=null){
			String columns[] = { "mdn" };
			String selectionArgs[] = { imsi };
			String selection = "imsi=?";
			Cursor c=db.query("cardInfo", columns, selection, selectionArgs, null, null, null);
			c.moveToFirst();
			if(c.getCount()>0){
				mdn = c.getString(0);
			}
			c.close();
		}
		return mdn;
	}
	
	/**
	 * Keeps at most one row per imsi: it inserts when none exists, updates when the stored mdn
	 * differs, and leaves the row as is when equal. Example: ("A","X") then ("B","X") leaves one
	 * row with mdn "B". mdn must be non-null when a row exists, since equals is called on it.
	 */
	public void saveCardInfo(String mdn, String imsi){
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		if(db!=null){
			String columns[] = { "mdn" };
			String selectionArgs[] = { imsi };
			String selection = "imsi=?";
			Cursor c=db.query("cardInfo", columns, selection, selectionArgs, null, null, null);
			c.moveToFirst();
			if(c.getCount()>0){
				String old_mdn = c.getString(0);
				if(!mdn.equals(old_mdn)){
					ContentValues values = new ContentValues();
					values.put("mdn", mdn);
					db.update("cardInfo", values, selection, selectionArgs);
				}
			}else{
				ContentValues values = new ContentValues();
				values.put("mdn", mdn);
				values.put("imsi", imsi);
				db.insert("cardInfo", null, values);
			}
			c.close();
		}
	}
	/**
	 * registerMDN has no key, so repeated saves add duplicate rows. isRegisted only tests
	 * existence, so duplicates do not change its answer.
	 */
	public void saveRegister(String mdn){
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		if(db!=null){
			ContentValues values = new ContentValues();
			values.put("mdn", mdn);
			db.insert("registerMDN", null, values);	
		}
	}
	public boolean isRegisted(String mdn){
		boolean isRegisted = false;
		SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		if(db!=null){
			String columns[] = { "mdn" }; 
			String selectionArgs[] = { mdn };
			String selection = "mdn=?";
			Cursor c=db.query("registerMDN", columns, selection, selectionArgs, null, null, null);
			c.moveToFirst();
			if(c.getCount()>0){
				isRegisted = true;
			}
			c.close();
		}
		return isRegisted;
	}
}
