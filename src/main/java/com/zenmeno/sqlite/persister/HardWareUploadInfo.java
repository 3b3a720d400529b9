package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

/**
 * 硬件信息是否已上传（car_hardware_header_flag 为 "0" 时未上传），存于 id 为 1 的行。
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
}
