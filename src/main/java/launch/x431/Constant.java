/*
 * Collects app-wide constants: broadcast action names, handler message codes, command timing and
 * retry values, file paths, database option keys, GGP packet IDs and screen-scaling values. A few
 * non-final statics, such as scal, mdn, imsi and the int sizes near the end, are shared state that
 * other code can reassign at runtime.
 */
package launch.x431;

import android.graphics.Color;

/**
 * 常量类
 * @ClassName Constant
 */
public class Constant {

	//**推出系统名称
	public static final String ACTION_EXIT="ExitSystem";
		
	//**蓝牙硬件闪动
	public static final String ACTION_BLUETOOTH_FLASH="BLUEFLASH";
		
	public static final String ACTION_COMMAND_RECEIVE_TIMEOUT="ACTION_COMMAND_RECEIVE_TIMEOUT";
	public static final String ACTION_COMMAND_HOLD_TEST_ERROR="ACTION_COMMAND_HOLD_TEST_ERROR";
	public static final String ACTION_SYSTEM_ERROR="ACTION_SYSTEM_ERROR";
	public static final String ACTION_COMMAND_RECEIVE="ACTION_COMMAND_RECEIVE";
	public static final String ACTION_COMMAND_RECEIVE_HOLD="ACTION_COMMAND_RECEIVE_HOLD";
	
	public static final String REGISTER_URL="http://www.license-service.example/License/LicenseSv?ID=60&TEL=";
	
	/**
	 * The four message codes are all distinct; keep any new code distinct from them as well.
	 */
	public static final int		MSG_BLUETOOTH_REQUEST_ENABLE = 2000;
	public static final int		MSG_BLUETOOTH_CONN_OK = 2001;
	public static final int		MSG_BLUETOOTH_CONN_ERR = 2101;
	public static final int MSG_COMMAND_RECEIVE = 5000;
	public static int prov_which;
	
	//蓝牙连接，与蓝牙硬件通信UUID
	public static final String BLUETOOTHUUID="00001101-0000-1000-8000-00805F9B34FB";
	
	
	/**
	 * The hold timeout equals four hold intervals: 4 × 30000 = 120000.
	 */
	public static final int TIME_HOLDCOMMAND_INTERNAL = 30000;
	public static final int TIME_HOLDCOMMAND_TIMEOUT=120000;
	public static final int TIME_COMMANDTIMEOUT = 20000;
	
	public static final String DATAFILESPATH="renvenix";
	/**
	 * An absolute path ending in a slash, so a file name can be appended directly; its folder name
	 * matches DATAFILESPATH.
	 */
	public static final String LOGFILEPATH="/sdcard/renvenix/logs/";
	public static final String DEFAULT_IMSI="460121234567890";
	public static final String DEFAULT_DEVICE="00000000";
	public static final String DEFAULT_DID="1234";
	
	public static String SoftVersion = "V2.00.001";
	public static String DB_OPT_VERSION = "DB_OPT_VERSION";
	public static final String DB_OPT_SOFT_VERSION="soft_version";
	public static final String DB_OPT_VERSION_NAMESHOW="version_nameshow";
	public static final String DB_OPT_VERSION_NAME="version_name";
	public static final String DB_OPT_VERSION_LANGUAGE="version_language";
	public static final String DB_OPT_VERSION_SERIAL="version_serial";
	public static final String DB_OPT_VERSION_HARDWARE="version_hardware";
	public static final String DB_OPT_BLUETOOTH_BIND_NAME="LaunchBluetoothName";
	public static final String DB_OPT_BLUETOOTH_BIND_ADDRESS="LaunchBluetoothAddress";
	public static String mdn="";
	public static String imsi="";
	
	public static final int CommandAGAINNUM=3;
	
	/**
	 * The GGP IDs run consecutively from 1 to 13 with no gaps.
	 */
	public final static int GGP_ID_INFOTEXT = 1; // 动态包描述信息包ID
	public final static int GGP_ID_STREAM_BOUNDS = 2; // 边界值数据包ID
	public final static int GGP_ID_STREAM = 3; // 数据流GGP包ID

	public final static int GGP_ID_STREAM_HELP = 4; // 数据流帮助包ID

	public final static int GGP_ID_STREAM_UNIT = 5; // 数据流单位包ID
	public final static int GGP_ID_TROUBLE_CODE = 6; // 故障码包ID
	public final static int GGP_ID_TROUBLE_CODE_STATUS = 7; // 故障码状态定义包ID
	public final static int GGP_ID_TROUBLE_CODE_HELP = 8; // 故障码帮助包ID
	public final static int GGP_ID_INFORMATION = 9; // 静态信息包ID

	
	 //编程帮助包ID
	public final static int GGP_ID_PROGRAM_HEL = 10;
	
	public final static int GGP_ID_LICENSE = 11; // 授权软件用户信息包
	public final static int GGP_ID_PICTURE = 12; // 图片包
	public final static int GGP_ID_BMP = 13; // 图片包

	//GGP文件中各ID之间的分隔符
	public final static String GGP_ID_SEPARATOR = " "; 
	
	//标准手机屏幕大小
	public static final double SCR_W=320;
	/**
	 * The *_SCAL sizes below are given for this 320 by 480 reference; at the default scal of 1.0,
	 * TIPHEIGHT equals TIPHEIGHT_SCAL (38).
	 */
	public static final double SCR_H=480;
	
	/**
	 * 当前手机的宽、高与标准屏幕宽、高的比例
	 */
	public static float scal=1.0f;

	public static final double RATIO_H=1.0;
	public static final double RATIO_W=1.5;
	
	//字体缩放，标准屏幕的字体大小
	public static final float LARGESIZE_SCAL=20;//大号字
	public static final float MIDDLESIZE_SCAL=12;//中号字
	public static final float INPUT_TEXT_SIZE_SCAL=18;	
	public static final float TIP_TEXT_SIZE_SCAL=16;
	public static final float TIPHEIGHT_SCAL=38;
	
	//文字区输入框行间距
	public static int TIPHEIGHT=38;
	//控件按钮高度
	public static final float BUTTONHEIGHT_SCAL=50;
	
	/**
	 * These int sizes are the working values, kept apart from the final *_SCAL floats.
	 * TIP_TEXT_SIZE and INPUT_TEXT_SIZE start equal to their SCAL values (16 and 18), while
	 * BUTTONHEIGHT starts at 72 rather than 50.
	 */
	public static int	BUTTONHEIGHT=72;
	public static int TIP_TEXT_SIZE=16;
	public static int INPUT_TEXT_SIZE=18;
	
	public static final int TEXT_COLOR=Color.WHITE;
}
