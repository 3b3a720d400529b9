/*
 * Shared constants: a default storage path and the Handler message codes used by downloads.
 */
package com.zenmeno.file;

public class FileTool {
    //sd卡默认目录
	public static final  String SDCARD_PATH="/sdcard";
	//下载进度
	public static final  int FILE_DOWN_LOAD_PROGRESS=1;
	//字节大小
	public static final int FILE_TRANSFER_BYTE=2;
	//完成下载
	public static final int FILE_DOWN_LOAD_FINISH=3;
}
