/*
 * Reads and updates row 1 of t_soft_declaration_info, which records whether the disclaimer was
 * accepted, through MainControlInfo's shared database. Failures are swallowed, giving a null
 * cursor or -1.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

/**
 * 免责声明是否已同意（"1" 同意，"0" 未同意），存于 id 为 1 的行。
 */
public class SoftDeclarationInfo {
	//查询
	public Cursor querySoftDeclarationInfo() {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql = "SELECT * FROM t_soft_declaration_info WHERE  soft_declaration_id=1";
			c = db.rawQuery(strsql, null);
		} catch (Exception e) {
		}
		// The caller must close the cursor and treat null as meaning the row could not be read.
		return c;
	}

	// 更新
	public int updateSoftDeclarationInfo(String info) {
		int num = -1;
		ContentValues values = new ContentValues();
		try {
			values.put("soft_declaration_info", info);
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			// Only updates: when row 1 is missing nothing is stored and 0 is returned.
			num = db.update("t_soft_declaration_info", values, "soft_declaration_id=1", null);
		} catch (Exception ex) {
		}
		return num;
	}
}
