/*
 * Reads and updates the one car type choice kept in row 1 of t_car_type_choice_info, through
 * MainControlInfo's shared database.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

public class CarTypeChoiceInfo {
	//查询车辆类型信息
	public Cursor queryCarTypeChoiceInfo() {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql = "SELECT * FROM t_car_type_choice_info WHERE  car_type_id=1";
			c = db.rawQuery(strsql, null);
		} catch (Exception e) {
		}
		return c;
	}

	// 车辆类型信息更新表
	public int updateCarTypeChoiceInfo(String carTypeChoiceName) {
		// Returns -1 on any failure. A null or empty name leaves values empty, which makes update
		// throw. Otherwise it returns the number of rows changed.
		int num = -1;
		ContentValues values = new ContentValues();
		try {
			if (carTypeChoiceName != null && !carTypeChoiceName.equals("")) {
				values.put("car_type_choice_info", carTypeChoiceName);
			}
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			num = db.update("t_car_type_choice_info", values,
					"car_type_id=1", null);
		} catch (Exception ex) {
		}
		return num;
	}
}
