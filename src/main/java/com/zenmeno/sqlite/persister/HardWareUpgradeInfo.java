/*
 * Reads and writes the single upgrade-state row, id 1, of t_car_hardware_upgrade_info through the
 * shared database from MainControlInfo. Errors are swallowed: the query then returns null and the
 * update returns -1, so callers must check for both.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

/**
 * 硬件升级状态（"0" 完成或无，"1" 已开始或失败），存于 id 为 1 的行。
 */
public class HardWareUpgradeInfo {
	//查询
	public Cursor queryHardwareUpgradeInfo() {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql = "SELECT * FROM t_car_hardware_upgrade_info WHERE  car_hardware_upgrade_id=1";
			c = db.rawQuery(strsql, null);
		} catch (Exception e) {
		}
		// The caller owns the returned cursor and must close it.
		return c;
	}

	// 更新
	public int updateHardwareUpgradeInfo(String info) {
		int num = -1;
		ContentValues values = new ContentValues();
		try {
			values.put("car_hardware_upgrade_sate_info", info);
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			// update returns the number of rows changed; no row is inserted, so the result is 0
			// when row 1 does not exist.
			num = db.update("t_car_hardware_upgrade_info", values, "car_hardware_upgrade_id=1", null);
		} catch (Exception ex) {
		}
		return num;
	}
}
