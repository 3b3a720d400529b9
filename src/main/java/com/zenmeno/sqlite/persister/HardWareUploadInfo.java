/*
 * Reads and updates row 1 of t_car_hardware_header, which holds the hardware information text and
 * its upload flag, through MainControlInfo's shared database. Failures are swallowed, giving a
 * null cursor or -1.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

/**
 * 设备的硬件信息和是否已上传（car_hardware_header_flag 为 "0" 时未上传），存于 id 为 1 的行。
 */
public class HardWareUploadInfo {
	//查询
	public Cursor queryHardwareUploadInfo() {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql = "SELECT * FROM t_car_hardware_header WHERE  car_hardware_header_id=1";
			c = db.rawQuery(strsql, null);
		} catch (Exception e) {
		}
		return c;
	}

	// 更新硬件信息和上传标识，为 null 的不变
	public int updateHardwareUploadInfo(String info, String flag) {
		int num = -1;
		ContentValues values = new ContentValues();
		try {
			// Skipping null arguments lets one call change only the text or only the flag, as
			// HardwareInfoSave does.
			if (info != null) {
				values.put("car_hardware_header_info", info);
			}
			if (flag != null) {
				values.put("car_hardware_header_flag", flag);
			}
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			// With both arguments null the values are empty; Android's update rejects empty values
			// with an exception, which is caught, so -1 is returned.
			num = db.update("t_car_hardware_header", values, "car_hardware_header_id=1", null);
		} catch (Exception ex) {
		}
		return num;
	}
}
