/*
 * Holds process-wide settings and flags as public static fields with starting defaults and no
 * methods, so every class that reads or assigns them shares one unsynchronized copy.
 */
package com.zenmeno.data.handle;

import android.content.Context;

public class GetHandleInfo {

	public static Context context = null;
	public static String GetCarVIN = null;
	public static String pidString = null;
	public static boolean IsWifi=true;
	public static String clearTroubleCode="";
	public static String wifistat="0";
	public static String hardwareVersionUpload="";
	public static String hardwareVersion="";
	public static String getDataAction="";
	public static String car_trouble_code="0";
	public static int version_serial_flag = 0;
	public static int serial_flag = 0;

	

}
