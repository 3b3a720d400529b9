package com.zenmeno.util;

import android.os.Environment;

/**
 * @ClassName: SDcardUtils
 */
public class SDcardUtils {

	/**
	 * 检测是否安装SD卡(haveSDCard)
	 * @return
	 * boolean
	 */
	public static boolean haveSDCard() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		// Returns true when external storage is mounted read-write.
		return sdCardExist;
	}

	/**
	 * 获取SD卡根路径(getSDPATH)
	 * @return
	 * String
	 */
	public static String getSDPATH() {
		// 获取SD卡根目录
		String sdDir = Environment.getExternalStorageDirectory().toString();
		return sdDir;
	}
}
