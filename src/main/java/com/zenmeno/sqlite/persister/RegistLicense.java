/*
 * Reads and stores registration codes in t_car_regist_license through MainControlInfo's shared
 * database, returning a null cursor or -1 when anything fails.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

/**
 * 注册码（car_regist_an）。
 */
public class RegistLicense {
	// 查询注册码；参数为旧的列名，列总是 car_regist_an
	public Cursor queryRegistLicense(String an) {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			// Selects every row, so after more than one insert the cursor holds several codes.
			c = db.rawQuery("SELECT car_regist_an FROM t_car_regist_license", null);
		} catch (Exception e) {
		}
		return c;
	}

	// 保存注册码
	public long insertRegistLicense(String an) {
		long num = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("car_regist_an", an);
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			// Each call adds a new row rather than replacing the old code; insert returns the new
			// row id.
			num = db.insert("t_car_regist_license", null, values);
		} catch (Exception ex) {
		}
		return num;
	}
}
