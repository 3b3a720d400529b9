/*
 * Reads and updates the single saved Bluetooth row, id 1 of t_bluetooth_info, through
 * MainControlInfo's shared database.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnetor.control.MainControlInfo;

//蓝牙设置表
public class BluetoothSetup {
	//查询蓝牙信息
	public Cursor queryBluetoothInfo(){
		// Stays null if the query throws. Otherwise the caller gets an open cursor that it must
		// close.
		Cursor c = null;
		try{
		 	SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
		 	String strsql = "SELECT * FROM t_bluetooth_info WHERE  bluetooth_id=1";
		 	c = db.rawQuery(strsql, null);
		 }catch(Exception e){
		 }
		 return c;
	}
	
		//蓝牙信息更新表
	 public int updateBluetoothInfo(String mac,String name) {
		    // -1 means an exception, otherwise it holds the count of updated rows. If both
		    // arguments are null or empty, values stays empty, update throws, and -1 is returned.
		    int num = -1; 
		    ContentValues values = new ContentValues();
		    try { 
	 		if (mac != null && !mac.equals("")) {
	 			Log.i("bluetooth", "mac:"+mac);
	 			values.put("bluetooth_mac", mac);
	 		}
	 		if(name!=null && !name.equals("")){
	 			Log.i("bluetooth", "name:"+name);
	 			values.put("bluetooth_name", name);
	 		}
		 	SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
	 		num = db.update("t_bluetooth_info", values, "bluetooth_id=1",null);
		 	} catch (Exception ex) {
		 	}
		 return num;
	 }
	
}
