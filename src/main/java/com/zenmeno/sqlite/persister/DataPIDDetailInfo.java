/*
 * Manages saved dynamic-data layouts. Each row holds a PID, name, unit and min/max range for five
 * display slots: center and four corners. The active layout is the row whose pid_flag is '1'. The
 * seed row starts flagged and inserted rows start with '0'. updateDataPidDetailInfoFlag moves the
 * flag, and updateDataPIDDetailInfo edits whichever row carries it. Queries return a cursor the
 * caller must close, or null when the query throws.
 */
package com.zenmeno.sqlite.persister;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetor.control.MainControlInfo;

//设置页面中设置的动态数据的数据表
public class DataPIDDetailInfo {
	//查询被按下flag = 1的超链接
	public Cursor queryDataPIDDetailInfo() {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			String strsql = "SELECT * FROM t_data_pid_detail  where pid_flag='1'";
			c = db.rawQuery(strsql, null);
		} catch (Exception e) {
		}
		return c;
	}
	//查询所有的数据包含flag
	public Cursor queryAllDataPIDDetailInfo() {
		Cursor c = null;
		try {
			SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
			// pid_flag sorts as text, so rows flagged '1' come before '0' rows and the active
			// layout is first.
			String strsql = "SELECT * FROM t_data_pid_detail order by  pid_flag desc";
			c = db.rawQuery(strsql, null);
		} catch (Exception e) {
		}
		return c;
	}
	//更新某条数据动态为1  ，然后其他为0
	 public void updateDataPidDetailInfoFlag( String pid_id) {
		 // Clearing every flagged row before flagging the target leaves the target as the only
		 // flagged row, even when it was already flagged.
		 ContentValues values = new ContentValues();
		 ContentValues values1 = new ContentValues();
		 values.put("pid_flag", "0");
		 values1.put("pid_flag", "1");
		 // The database is fetched outside the try, so a failure there reaches the caller.
		 SQLiteDatabase db = MainControlInfo.GetInstance()
					.getReadableDatabase();
		try{
			 db.update("t_data_pid_detail", values, "pid_flag='1'", null);
			 // Integer.valueOf parses pid_id, so "3" gives the clause pid_id=3; text that is not a
			 // number throws and is caught below.
			 db.update("t_data_pid_detail", values1, "pid_id="+Integer.valueOf(pid_id), null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 //更新每条数据
	  public int updateDataPIDDetailInfo(String left_up_pid, String left_down_pid,
	    		 String right_up_pid,String right_down_pid,String center_pid,String left_up_name,
	    		 String left_down_name,String right_up_name,String right_down_name,String center_name,
	    		 String left_up_unit, String left_down_unit,String right_up_unit,String right_down_unit,String center_unit,
	    		 String center_min_value,String center_max_value,String left_up_min_value,String left_up_max_value,
	    		 String left_down_min_value,String left_down_max_value,String right_up_min_value,String right_up_max_value,
	    		 String right_down_min_value,String right_down_max_value) {

		 // A slot's name, unit and range are written only when that slot's PID is non-empty; a
		 // slot with an empty PID keeps all its stored values.
		 int num = -1;
		 ContentValues values = new ContentValues();
		 try {
			 // Within a chosen slot, the other four values are stored as given, so a null name or
			 // bound becomes NULL in the row.
			 if(left_up_pid!=null&&!(left_up_pid.equals(""))){			 
				 values.put("left_up_name", left_up_name);
				 values.put("left_up_pid", left_up_pid);			 
				 values.put("left_up_unit", left_up_unit);
				 values.put("left_up_min_value", left_up_min_value);
				 values.put("left_up_max_value", left_up_max_value);
			 }			 
			 if(left_down_pid!=null&&!(left_down_pid.equals(""))){			 
				 values.put("left_down_name", left_down_name);
				 values.put("left_down_pid", left_down_pid);		 
				 values.put("left_down_unit", left_down_unit);
				 values.put("left_down_min_value", left_down_min_value);
				 values.put("left_down_max_value", left_down_max_value);
			 }
			 if(right_up_pid!=null&&!(right_up_pid.equals(""))){			 
				 values.put("right_up_name", right_up_name);
				 values.put("right_up_pid", right_up_pid);			 
				 values.put("right_up_unit", right_up_unit);
				 values.put("right_up_min_value", right_up_min_value);
				 values.put("right_up_max_value", right_up_max_value);
				
			 }
			 if(right_down_pid!=null&&!(right_down_pid.equals(""))){			 
				 values.put("right_down_name", right_down_name);	
				 values.put("right_down_pid", right_down_pid);			 
				 values.put("right_down_unit", right_down_unit);
				 values.put("right_down_min_value", right_down_min_value);
				 values.put("right_down_max_value", right_down_max_value);
			 }
			 if(center_pid!=null&&!(center_pid.equals(""))){			 
				 values.put("center_name", center_name );			 
				 values.put("center_pid", center_pid);			 
				 values.put("center_unit", center_unit);			
				 values.put("center_min_value", center_min_value);
				 values.put("center_max_value", center_max_value);
			 }
			 SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
			 // Only the flagged layout changes. When every PID is empty, values stays empty,
			 // update throws, and -1 is returned; otherwise the result is the count of flagged
			 // rows changed.
			 num = db.update("t_data_pid_detail", values, "pid_flag='1'",null);
		 } catch (Exception ex) {
		 ex.printStackTrace();
		 }
		 return num;
	 }
	  
	//插入表 
		public long insertDataPIDDetailInfo(String left_up_pid, String left_down_pid,
	    		 String right_up_pid,String right_down_pid,String center_pid,String left_up_name,
	    		 String left_down_name,String right_up_name,String right_down_name,String center_name,
	    		 String left_up_unit, String left_down_unit,String right_up_unit,String right_down_unit,String center_unit,
	    		 String center_min_value,String center_max_value,String left_up_min_value,String left_up_max_value,
	    		 String left_down_min_value,String left_down_max_value,String right_up_min_value,String right_up_max_value,
	    		 String right_down_min_value,String right_down_max_value
				) {
			SQLiteDatabase db = null;
			long rowId = -1;
			try {
				db = MainControlInfo.GetInstance().getReadableDatabase();
				ContentValues initialValues = new ContentValues();
				// New layouts start inactive. queryDataPIDDetailInfo returns one only after
				// updateDataPidDetailInfoFlag is called with its id.
				initialValues.put("pid_flag", "0");
				initialValues.put("left_up_pid", left_up_pid);
				initialValues.put("left_down_pid", left_down_pid);
				initialValues.put("right_up_pid", right_up_pid);
				initialValues.put("right_down_pid", right_down_pid);
				initialValues.put("center_pid", center_pid);
				initialValues.put("left_up_name", left_up_name);
				initialValues.put("left_down_name", left_down_name);
				initialValues.put("right_up_name", right_up_name);
				initialValues.put("right_down_name", right_down_name);
				initialValues.put("center_name", center_name);
				initialValues.put("left_up_unit", left_up_unit);
				initialValues.put("left_down_unit", left_down_unit);
				initialValues.put("right_up_unit", right_up_unit);
				initialValues.put("right_down_unit", right_down_unit);
				initialValues.put("center_unit", center_unit);
				initialValues.put("center_min_value", center_min_value);
				initialValues.put("center_max_value", center_max_value);
				initialValues.put("left_up_min_value", left_up_min_value);
				initialValues.put("left_up_max_value", left_up_max_value);
				initialValues.put("left_down_min_value", left_down_min_value);
				initialValues.put("left_down_max_value", left_down_max_value);
				initialValues.put("right_up_min_value", right_up_min_value);
				initialValues.put("right_up_max_value", right_up_max_value);
				initialValues.put("right_down_min_value", right_down_min_value);
				initialValues.put("right_down_max_value", right_down_max_value);
				db.beginTransaction();
				// rowId is the new pid_id. The flag update and delete methods take it back as a
				// decimal string.
				rowId = db.insert("t_data_pid_detail", null, initialValues);
				db.setTransactionSuccessful();							
			} catch (Exception e) {
				// endTransaction in finally then rolls back the transaction, which was never
				// marked successful.
				return -1;
			}finally{
				db.endTransaction();
			}
		return rowId;
	}
		
		//删除表
		public boolean deleteDataPIDDetailInfo(String _id) {
				SQLiteDatabase db = null;
				try {
					db = MainControlInfo.GetInstance().getReadableDatabase();
					db.beginTransaction();
					// Integer.valueOf rejects a non-numeric id before any SQL runs and returns
					// false through the catch. Deleting the flagged row leaves no active layout,
					// so queryDataPIDDetailInfo then returns an empty cursor.
					String _sql = "delete FROM t_data_pid_detail WHERE pid_id=" + Integer.valueOf(_id).intValue();
					db.execSQL(_sql);
					db.setTransactionSuccessful();				
				} catch (Exception e) {
					return false;
				}finally{
					db.endTransaction();
				}
			// true only means nothing threw; a missing id deletes nothing and still returns true.
			return true;
		}
}
