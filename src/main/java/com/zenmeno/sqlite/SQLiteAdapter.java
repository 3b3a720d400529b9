/*
 * Holds the schema of the whole app database and the rows it starts with, plus a registration
 * check. onCreate creates nine tables. All except the diagnosis history and registration tables
 * get a seed row with id 1, which the persister classes later read and update by that id. The
 * seeded dynamic-data layout takes names, ids and units from three module singletons when the
 * tables are created. hasLicense and saveAN use MainControlInfo's shared database, not the db
 * passed to onCreate.
 */
package com.zenmeno.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenmeno.module.AverageFuelEconomy;
import com.zenmeno.module.DrivingRangeInfo;
import com.zenmeno.module.InstantaneousOilConsumption;
import com.zenmeno.sqlite.persister.RegistLicense;
import com.garnetor.control.MainControlInfo;

//包含所有表的创建语句
public class SQLiteAdapter {
	/**
	 * The context is not kept, and there is no state to set up.
	 */
	public SQLiteAdapter(Context context) {
		
	}

	public void onCreate(SQLiteDatabase db) {
		//创建汽车信息表
		db.execSQL("create table t_car_info (car_id integer primary key autoincrement,"
				+"car_name text ,car_weight text ,car_picture blob ,"
				+ "car_type text ,car_oil text ,car_fault_type text );");
		// Row 1 is seeded with only its id, so every other column stays null until
		// CarInfo.updateCarInfo fills it.
		db.execSQL("insert into t_car_info(car_id) values(1)");
		
		//动态数据显示的数据表
		db.execSQL("create table t_data_pid_detail (pid_id integer primary key autoincrement,"
				+"left_up_pid text, left_down_pid text,right_up_pid text,right_down_pid text,center_pid text,"
				+ "left_up_name text,left_down_name text,right_up_name text,right_down_name text,center_name text,"
				+ "left_up_unit text,left_down_unit text,right_up_unit text,right_down_unit text,center_unit text,"
				+ "center_min_value text,center_max_value text,pid_flag text,"
				+ "left_up_min_value text,left_up_max_value text,left_down_min_value text,left_down_max_value text,"
				+ "right_up_min_value text,right_up_max_value text,right_down_min_value text,right_down_max_value text"				
				+ ");");
		DrivingRangeInfo driver= DrivingRangeInfo.getDrivingRangeInfo();
		AverageFuelEconomy average = AverageFuelEconomy.getAverageFuelEconomy();
		InstantaneousOilConsumption instance = InstantaneousOilConsumption.getInstantaneousOilConsumption();
		// Columns and values pair up in order. This makes row 1 the flagged layout with center PID
		// 0c at 0–10000 rpm and left_up PID 2f in % at 0–255. left_down gets the instantaneous
		// consumption item at -40–215, right_down the average economy item at -40–215, and
		// right_up the driving range item at 0–656.
		db.execSQL("insert into t_data_pid_detail(pid_id,pid_flag,center_pid,center_name,center_min_value,center_max_value,center_unit,"
				+ "left_up_name,left_up_pid,left_up_unit,left_down_name,left_down_pid,left_down_unit,right_down_name,right_down_pid,right_down_unit,right_up_name,right_up_pid,right_up_unit,"
				+ "left_up_min_value,left_up_max_value,left_down_min_value,left_down_max_value,right_up_min_value,right_up_max_value,right_down_min_value,right_down_max_value)"
				+ " values(1,'1','0c','发动机转速','0','10000','rpm','剩余油量','2f','%','"
				+ instance.getChinaName() +"',"
				+ "'"+instance.getId()+"','" + instance.getUnit() +  "','"+ average.getChinaName() +"','"
				+average.getId()+"','" + average.getUnit() +"',"
				+ "'"+driver.getChinaName() 
				+"','"+driver.getId()+"',"
				+ "'"+driver.getUnit()+"','0','255','-40','215','0','656','-40','215')");
		//蓝牙信息表
		db.execSQL("create table t_bluetooth_info (bluetooth_id integer primary key autoincrement,"
				+"bluetooth_mac text ,bluetooth_name  text);"); 
		// Row 1 starts with an empty MAC and name. BluetoothSetup.updateBluetoothInfo skips empty
		// arguments, so it cannot set them back to empty.
		db.execSQL("insert into t_bluetooth_info(bluetooth_id,bluetooth_mac,bluetooth_name) values(1,'','')");
		
		//软件免责声明表
		db.execSQL("create table t_soft_declaration_info (soft_declaration_id integer primary key autoincrement,"
				+"soft_declaration_info text);"); 
		db.execSQL("insert into t_soft_declaration_info(soft_declaration_id,soft_declaration_info) values(1,'0')");
		
		//车辆分类表
		db.execSQL("create table t_car_type_choice_info (car_type_id integer primary key autoincrement,"
				+"car_type_choice_info text);"); 
		db.execSQL("insert into t_car_type_choice_info(car_type_id,car_type_choice_info) values(1,'0')");
		
		//诊断历史记录表
		db.execSQL("create table t_car_diagnosis_history_info (car_diagnosis_history_id integer primary key autoincrement,"
				+"car_diagnosis_history_trouble_code_info text,car_diagnosis_history_freeze_code_info text,"
				+"car_diagnosis_history_dynamic_pid_info text,car_diagnosis_history_ready_code_info text,car_diagnosis_history_car_info_info text,"
				+"car_diagnosis_is_normal_info text,car_diagnosis_history_time text);"); 
		
		
		//软件升级表
		db.execSQL("create table t_car_hardware_upgrade_info (car_hardware_upgrade_id integer primary key autoincrement,"
				+"car_hardware_upgrade_sate_info text);"); 
		db.execSQL("insert into t_car_hardware_upgrade_info(car_hardware_upgrade_id,car_hardware_upgrade_sate_info) values(1,'0')");
		
		
		//用户注册
		db.execSQL("create table t_car_regist_license ("
				+"car_regist_an text"
				+")");
		
		//硬件升级表 
		db.execSQL("create table t_car_hardware_header (car_hardware_header_id integer primary key autoincrement,"
				+"car_hardware_header_info text , car_hardware_header_flag text);"); 
		// Only the flag is seeded, which leaves car_hardware_header_info null.
		db.execSQL("insert into t_car_hardware_header(car_hardware_header_id,car_hardware_header_flag) values(1,'0')");
		
	}
	//判断是否注册
		public boolean hasLicense(){
			// re starts true and turns false once any row's car_regist_an is non-null. An empty
			// table, or one holding only nulls, therefore yields true.
			boolean re =true;
			 RegistLicense rl=new RegistLicense();
			Cursor c =rl.queryRegistLicense("AN");
			// moveToFirst is false for an empty cursor, which skips the loop; otherwise every row
			// is visited by position.
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
		
						String an = c.getString(c.getColumnIndex("car_regist_an"));
						Log.e("devtag", String.valueOf(an));
						if(an!=null){
							re =false;
						}
				}
			}
			if(c!=null){
				c.close();
			}
			MainControlInfo.GetInstance().closeDB();
			return re;
		}
		
		//保存注册
		
		public void saveAN(String strAN) {
			// Inserts column AN into the table named license, then runs hasLicense, whose result
			// is dropped and which also calls closeDB.
			SQLiteDatabase db = MainControlInfo.GetInstance().getReadableDatabase();
			ContentValues values = new ContentValues();
	 		values.put("AN", strAN);
	 		db.insert("license", null, values);
	 		hasLicense();
		}
		
}
