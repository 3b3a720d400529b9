/*
 * Holds process-wide state through a lazily created singleton: the stored Context, database
 * helpers, shared preferences and the Wi-Fi or Bluetooth link. Because stat is the constant "2",
 * initInfo and close take their Bluetooth branches. initInfo reads the saved MAC and name from the
 * Bluetooth setup table, closes the database and connects. close clears the context and database,
 * stops the Bluetooth service and resets static caches held by other classes. SetContext must run
 * first, because the database, preference and Bluetooth getters build their helpers with
 * m_Context.
 */
package com.garnetor.control;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.register.DBManager;
import com.zenmeno.sqlite.DataBaseHelper;
import com.zenmeno.sqlite.persister.BluetoothSetup;
import com.zenmeno.util.SharedPreferencesHelper;
import com.zenmeno.wifi.WiFiClient;
import com.zenmeno.wifi.WiFiServer;

/**
 * 功能：用于程序运行时控制核心类
 *
 */
public class MainControlInfo {
	/**
	 * Selects the transport: "1" takes the UDP server branch, and any other value takes the
	 * Bluetooth branch in initInfo and close.
	 */
	public static final String stat="2";
	private static MainControlInfo m_controlInfo=null;
	public static Context m_Context=null;
	private static DataBaseHelper dataBase=null;
	private static SharedPreferencesHelper sharedHelp=null;
	private static WiFiClient wifiClient=null;
	private static BluetoothService bluetooth=null;
	public  static String obdGGPPath=null;
	
	private WiFiServer wifiServer=null;
	private SQLiteDatabase db=null;
	
	private DBManager m_DBManger=null;
	
	Command command=null;
	
	
	//  获取数据库链接
	public SQLiteDatabase getReadableDatabase1() {
		// Uses its own DBManager, separate from the DataBaseHelper behind getReadableDatabase, so
		// neither closeDB nor close touches databases opened here.
		if(m_DBManger==null) {
			m_DBManger=new DBManager(m_Context);
		}
		return m_DBManger.GetReadableDatabase();
	}
	
	public SQLiteDatabase getWritableDatabase1() {
		if(m_DBManger==null) {
			m_DBManger=new DBManager(m_Context);
		}
		return m_DBManger.GetWritableDatabase();
	}

	//  获取共享参数配置
	public SharedPreferencesHelper getSharedPreference() {
		if(sharedHelp==null) {
			// The helper is static and is never cleared by close, so it keeps the Context it was
			// first built with.
			sharedHelp=new SharedPreferencesHelper(m_Context, "info_storage");
		}
		return sharedHelp;
	}
	
	// 值变化后，进行的初始化配置
	public void initInfo() {
		if(stat.equals("1"))//需根据通讯方式修改
		{
			if(wifiServer!=null) {
				wifiServer.stop();
				wifiServer=null;
			}								
				wifiServer=new WiFiServer();
				wifiServer.start();
		}else
		{
			//启用蓝牙配置
			String bNumber=null;	
			// Creates the static Bluetooth service first, so bluetooth is non-null when the MAC
			// and name are set below.
			getBluetoothServiceInstance();

			BluetoothSetup blue=new BluetoothSetup();					
			Cursor c=blue.queryBluetoothInfo();
			// Only the first row of the setup table is read.
			c.moveToFirst();
			

			bNumber=c.getString(c.getColumnIndex("bluetooth_mac"));
			String bname=c.getString(c.getColumnIndex("bluetooth_name"));
			if(c!=null){
				c.close();
			}					

			// closeDB closes the connection last stored in db by getReadableDatabase.
			GetInstance().closeDB();

			bluetooth.setMAC(bNumber);
			bluetooth.setBlueToothName(bname);
			bluetooth.connect();
		}
	}
	
	private MainControlInfo(){
		//构造函数
	}
	
	public static MainControlInfo GetInstance(){
		if(m_controlInfo != null){
			return m_controlInfo;
		}else{
			// Not synchronized: the instance is created on the first call and kept until
			// setInstance sets it back to null.
			m_controlInfo = new MainControlInfo();
			return m_controlInfo;
		}
	}
	
	public void SetContext(Context ctx){
		// Only the first Context is kept, and later calls are ignored until close sets m_Context
		// back to null.
		if(m_Context == null)
			m_Context = ctx;
	}
	
	//获得数据库连接
	public SQLiteDatabase getReadableDatabase() {
			// Creates the static DataBaseHelper lazily and keeps the returned database in db so
			// that closeDB can close it.
			if(dataBase==null){
				dataBase=new DataBaseHelper(m_Context);
			}
			db=dataBase.GetReadableDatabase();
			return db;		
	}
	
	//获得wifi实例
	public WiFiClient getWiFiClientInstance() {
		if(wifiClient==null){
			wifiClient=new WiFiClient();				
		}
		return wifiClient;
	}
	
	//获得蓝牙实例
	public BluetoothService getBluetoothServiceInstance() {
		if(bluetooth==null){
			bluetooth=new BluetoothService(m_Context);
		}return bluetooth;
	}
	
	
	public static  void setInstance() {
		m_controlInfo=null;
	}
	
	//***************************************断开数据库连接**********************************************
	private void CheckDB(){
		if(dataBase != null){
			if(dataBase.GetWritableDatabase() != null)
				dataBase.GetWritableDatabase().close();
			if(dataBase.GetReadableDatabase() != null)
				dataBase.GetReadableDatabase().close();
			
			// Dropping the helper makes the next getReadableDatabase build a fresh one.
			dataBase = null;
		}
	}
	
	//**************************************释放环境                **********************************************
	
	private void checkContext(){		
		 m_Context=null;
	}
	
	//*************************************断开服务器连接************************************************
	private void checkWiFiServer() {
		if(wifiServer!=null) {
			wifiServer.stop();
			wifiServer=null;
		}
	}
	
	//****关闭当前的实例wifi********************************************************************************
	private void checkWiFiClient() {
		wifiClient=null;
	}
	
	//清除静态值
	private void ClearStaticData() {
	      DataInfoHandle.freezePidList.clear();
	}
	
	
	//关闭数据库
	public void closeDB() {
		db.close();
	}
	
	//清除静态缓存*****************************************************
		private void clearStaticData(){
			GetHandleInfo.context=null;
			GetHandleInfo.GetCarVIN=null;
			GetHandleInfo.hardwareVersionUpload="";
			GetHandleInfo.pidString=null;
			GetHandleInfo.IsWifi=true;
			GetHandleInfo.clearTroubleCode="";
			DataInfoHandle.freezePidList=null;
			DataInfoHandle.freezeList.clear();
			DataInfoHandle.troubleCodeList.clear();
			DataInfoHandle.readyStateList.clear();
			DataInfoObtain.fuellist.clear();
			DataInfoObtain.enginelist.clear();
			DataInfoObtain.performancelist.clear();
		}
	
	
	//清除蓝牙*****************************************************
		public void clearBluetooth(){
			bluetooth.stop();
		}	
	
		//******************************清除环境参数*************************************
		private void clearContext(){
			this.m_Context=null;
		}
	
	//***************************************关闭客户端           **************************************
	public void close() {
		// Order: context, database, transport, then the static caches in GetHandleInfo,
		// DataInfoHandle and DataInfoObtain; the singleton itself stays until setInstance is
		// called.
		this.clearContext();
		this.CheckDB();
		if(stat.equals("1"))//需根据通信方式修改
		{
			this.checkWiFiClient();
			this.checkWiFiServer();
		}else
		{
			this.clearBluetooth();
		}
		this.checkContext();
		this.clearStaticData();
	}

}
