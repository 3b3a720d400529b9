/*
 * Reads and changes car details in t_car_info. Query and update always target the seeded row 1;
 * insert adds further rows with new ids, and delete removes a row by any id.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

//汽车信息表
public class CarInfo {
	//查询汽车信息
	 public Cursor queryCarInfo() {
	 Cursor c = null;
	 try{
		 	SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		 	String strsql = "SELECT * FROM t_car_info WHERE  car_id=1";
		 	c = db.rawQuery(strsql, null);
		 }catch(Exception e){
		 }
		 return c;
	 }
	 
	//插入表 
	public long insertCarInfo(String carName, String car_weight) {
		SQLiteDatabase db = null;
		long rowId = -1;
		try {
			db = MainControlInfo.GetInstance().getReadableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("car_name", carName);
			initialValues.put("car_weight", car_weight);
			db.beginTransaction();
			rowId = db.insert("t_car_info", null, initialValues);
			db.setTransactionSuccessful();	
		} catch (Exception e) {
			return -1;
		}finally{
			db.endTransaction();
		}
		return rowId;		
	}
	
	//更新表
	 public int updateCarInfo(String carName, String car_weight,byte[] car_picture,String car_type,
   		 String car_oil,String car_fault_type ) {
	 // A text field is written only when non-empty, and the picture only when non-null, so an
	 // empty argument keeps the old value and cannot clear it. With nothing to write, update
	 // throws and -1 is returned.
	 int num = -1;
	 ContentValues values = new ContentValues();
	 try {
			 if (carName != null && !carName.equals("")) {
				 values.put("car_name", carName);
			 }
			 if (car_weight != null && !car_weight.equals("")) {
				 values.put("car_weight", car_weight);
			 }
			 if (car_type != null && !car_type.equals("")) {
				 values.put("car_type", car_type);
			 }
			 if (car_oil != null && !car_oil.equals("")) {
				 values.put("car_oil", car_oil);
			 }
			 if (car_fault_type != null && !car_fault_type.equals("")) {
				 values.put("car_fault_type", car_fault_type);
			 }
			 if (car_picture != null) {
				 values.put("car_picture", car_picture);
			 }
			SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
			// The filter is the primary key, so the result is 1 on success and 0 if row 1 no
			// longer exists.
			num = db.update("t_car_info", values, "car_id=1",null);
	 } catch (Exception ex) {
	 }
	return num;

	}
	 
	//删除表
	public boolean deleteCarInfo(String carId) {
			SQLiteDatabase db = null;
			try {
				db = MainControlInfo.GetInstance().getReadableDatabase();
				String _sql = "delete FROM t_car_info WHERE car_id=?";
				db.beginTransaction();
				// carId is bound as text. SQLite converts it to a number before comparing it with
				// the integer key, so "1" deletes row 1.
				db.execSQL(_sql, new Object[] { carId });
				db.setTransactionSuccessful();				
			} catch (Exception e) {
				return false;
			}finally{
				db.endTransaction();
			}
		// true only means nothing threw; an id with no row still returns true.
		return true;
	}
}
