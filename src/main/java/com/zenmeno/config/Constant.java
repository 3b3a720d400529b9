/*
 * Gathers app-wide settings as static fields: screen and text sizes, broadcast action names,
 * storage paths, numbered identifiers, database option keys, Bluetooth message codes and timing
 * values. Most are final constants, but DB_OPT_VERSION, scal, mdn, imsi, TIPHEIGHT, BUTTONHEIGHT,
 * TIP_TEXT_SIZE, INPUT_TEXT_SIZE and prov_which are plain static fields. Any code may change
 * these, and the change is seen by every reader of Constant.
 */
package com.zenmeno.config;

import android.graphics.Color;

public class Constant {
	
	public static final double SCR_W = 320;  //屏幕宽度 
	public static final double SCR_H = 480;  //屏幕高度
	/**
	 * The comment defines the width ratio as current screen width over the preset width; the
	 * height ratio is fixed at 1.0.
	 */
	public static final double RATIO_W = 1.5; //当前屏幕宽度/预定屏幕宽度
	public static final double RATIO_H = 1.0;
	
	public static final float TIP_TEXT_SIZE_SCAL = 16;
	public static final float INPUT_TEXT_SIZE_SCAL = 18;
	public static final float TIPHEIGHT_SCAL = 38;
	public static final float BUTTONHEIGHT_SCAL = 50;
	public static final float MIDDLESIZE_SCAL = 12;
	public static final float LARGESIZE_SCAL = 20;
	/**
	 * These action names are plain strings, so a sender and a receiver only match when they use
	 * the exact same text.
	 */
	public static final String ACTION_EXIT="ExitSystem";
	public static final String ACTION_COMMAND_RECEIVE="ACTION_COMMAND_RECEIVE";
	public static final String ACTION_COMMAND_RECEIVE_HOLD="ACTION_COMMAND_RECEIVE_HOLD";
	public static final String ACTION_COMMAND_HOLD_TEST_ERROR="ACTION_COMMAND_HOLD_TEST_ERROR";
	public static final String ACTION_COMMAND_RECEIVE_TIMEOUT="ACTION_COMMAND_RECEIVE_TIMEOUT";
	public static final String ACTION_SYSTEM_ERROR="ACTION_SYSTEM_ERROR";
	public static final String ACTION_BLUETOOTH_FLASH="BLUEFLASH";
	/**
	 * 网络地址
	 */
	public static final String REGISTER_URL="http://license.example/License/LicenseSv?ID=60&TEL=";
	/**
	 * The data folder name has no slashes, while the log path is absolute and ends in a slash so a
	 * file name can be added directly.
	 */
	public static final String DATAFILESPATH="iCard";
	public static final String LOGFILEPATH="/sdcard/iCard/Historical data/";
	
	/**
	 * defined device sn,imei,dealerid,etc here
	 */
	public static final String DEFAULT_DEVICE="00000000";
	/**
	 * These identifiers run from 1 to 13 with no gaps or repeats, and the separator is a single
	 * space.
	 */
	public static final String GGP_ID_SEPARATOR=" ";
	public static final int GGP_ID_INFOTEXT=1;
	public static final int GGP_ID_STREAM_BOUNDS=2;
	public static final int GGP_ID_STREAM=3;
	public static final int GGP_ID_STREAM_HELP=4;
	public static final int GGP_ID_STREAM_UNIT=5;
	public static final int GGP_ID_TROUBLE_CODE=6;
	public static final int GGP_ID_TROUBLE_CODE_STATUS=7;
	public static final int GGP_ID_TROUBLE_CODE_HELP=8;
	public static final int GGP_ID_INFORMATION=9;
	public static final int GGP_ID_PROGRAM_HEL=10;
	public static final int GGP_ID_LICENSE=11;
	public static final int GGP_ID_PICTURE=12;
	public static final int GGP_ID_BMP=13;
	/**
	 * Unlike the other DB_OPT keys this one is not final, so code can replace it at run time.
	 */
	public static String DB_OPT_VERSION = "DB_OPT_VERSION";
	public static final String DB_OPT_SOFT_VERSION="soft_version";
	public static final String DB_OPT_VERSION_NAME="version_name";
	public static final String DB_OPT_VERSION_HARDWARE="version_hardware";
	public static final String DB_OPT_VERSION_NAMESHOW="version_nameshow";
	public static final String DB_OPT_VERSION_LANGUAGE="version_language";
	public static final String DB_OPT_VERSION_SERIAL="version_serial";
	

	//屏幕像素密度
	public static float scal = 1;
	// 命令再发次数
	public static final int CommandAGAINNUM = 3;
	public static final String DEFAULT_DID = "1234";
	public static final String DEFAULT_IMSI = "460121234567890";
	public static String mdn = "";
	public static String imsi = "";
	/**
	 * Each message code is distinct, so one handler can tell all four apart.
	 */
	public static final int MSG_BLUETOOTH_REQUEST_ENABLE = 2000;
	public static final int MSG_BLUETOOTH_CONN_OK = 2001;
	public static final int MSG_BLUETOOTH_CONN_ERR = 2101;
	public static final int MSG_COMMAND_RECEIVE = 5000;

	public static final String OBD2_SERVICE_NAME = "com.renvenix.iCard.obd2.intent.action.Obd2DiagnoseService";
	
	/**
	 * The text follows the standard 128-bit UUID form, so java.util.UUID.fromString can read it.
	 */
	public static final String BLUETOOTHUUID="00001101-0000-1000-8000-00805F9B34FB"; 

	public static final int TEXT_COLOR = Color.WHITE;
	public static final String DB_OPT_BLUETOOTH_BIND_ADDRESS = "LaunchBluetoothAddress";
	public static final String DB_OPT_BLUETOOTH_BIND_NAME = "LaunchBluetoothName"; 
	/**
	 * The cast keeps TIPHEIGHT at 38, since its scale value has no fraction; the text sizes below
	 * become 16 and 18 the same way.
	 */
	public static int TIPHEIGHT =(int)(TIPHEIGHT_SCAL);
	/**
	 * BUTTONHEIGHT starts at 72 directly, not from BUTTONHEIGHT_SCAL, which is 50.
	 */
	public static int BUTTONHEIGHT=72;
	public static int TIP_TEXT_SIZE=(int)(TIP_TEXT_SIZE_SCAL);
	public static int INPUT_TEXT_SIZE=(int)(INPUT_TEXT_SIZE_SCAL);
	/**
	 * The command timeout is 20000 and the hold timeout is 120000, four times the hold interval of
	 * 30000.
	 */
	public static final int TIME_COMMANDTIMEOUT = 20000;
	public static final int TIME_HOLDCOMMAND_INTERNAL = 30000;
	public static final int TIME_HOLDCOMMAND_TIMEOUT = 120000;
	/**
	 * This starts at 0 and, being non-final, keeps whatever value other code last stored in it.
	 */
	public static   int prov_which=0;

}
