/*
 * Stores one row per diagnosis run and reads records back newest first, using MainControlInfo's
 * shared database. Both queries compare and sort car_diagnosis_history_time as text. A null or
 * empty time argument drops the filter and returns every record. Insert stamps each row with the
 * current time from Tool.getCurrentData.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmeno.util.Tool;
import com.garnetor.control.MainControlInfo;

//诊断历史记录表
public class CarDiagnosisInfo {
	//查询诊断历史记录
	public Cursor queryCarDiagnosisInfo(String time) {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql="";
			String[] args = null;
			// For a day string d, the bounds are d plus " 00:00:00" and d plus " 23:59:59". As
			// text, every stored time that starts with d and a space falls between them.
			if(time!=null&&!(time.equals("")))
			{
				strsql = "SELECT * FROM t_car_diagnosis_history_info where car_diagnosis_history_time>=? and "
						+ "car_diagnosis_history_time<=? order by car_diagnosis_history_time desc";
				args = new String[] { time + " 00:00:00", time + " 23:59:59" };
						
			}
			else	
			{
				strsql = "SELECT * FROM t_car_diagnosis_history_info order by car_diagnosis_history_time desc";
			}
			
			// args stays null in the unfiltered branch, which rawQuery accepts because that SQL
			// has no placeholders.
			c = db.rawQuery(strsql, args);

		} catch (Exception e) {
		}
		return c;
	}
	
	/**
	 * Unlike queryCarDiagnosisInfo, a non-empty time must equal the stored text exactly rather
	 * than fall within a day.
	 */
	public Cursor queryCarDiagnosisInfoTime(String time) {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql="";
			String[] args = null;
			if(time!=null&&!(time.equals("")))
			{
				strsql = "SELECT * FROM t_car_diagnosis_history_info where car_diagnosis_history_time=? order by car_diagnosis_history_time desc";
				args = new String[] { time };
						
			}
			else	
			{
				strsql = "SELECT * FROM t_car_diagnosis_history_info order by car_diagnosis_history_time desc";
			}
			
			c = db.rawQuery(strsql, args);

		} catch (Exception e) {
		}
		return c;
	}
	//插入诊断历史记录
	public long insertCarDiagnosisInfo(String t_trouble_code,String t_freeze_code,
			String t_dynamic_pid,String t_ready_code,String t_car_info)
	{
		SQLiteDatabase db = null;
		long rowId = -1;
		try {
			db = MainControlInfo.GetInstance().getReadableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("car_diagnosis_history_trouble_code_info", t_trouble_code);
			initialValues.put("car_diagnosis_history_freeze_code_info", t_freeze_code);
			initialValues.put("car_diagnosis_history_dynamic_pid_info", t_dynamic_pid);
			initialValues.put("car_diagnosis_history_ready_code_info", t_ready_code);
			initialValues.put("car_diagnosis_history_car_info_info", t_car_info);
			// Every new record gets '1' in car_diagnosis_is_normal_info; no argument sets this
			// column.
			initialValues.put("car_diagnosis_is_normal_info", "1");
			initialValues.put("car_diagnosis_history_time", Tool.getCurrentData());
			db.beginTransaction();
			rowId = db.insert("t_car_diagnosis_history_info", null, initialValues);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The finally block still runs, and endTransaction without setTransactionSuccessful
			// rolls the insert back.
			return -1;
		} finally {
			db.endTransaction();
		}
		return rowId;
	}
}
