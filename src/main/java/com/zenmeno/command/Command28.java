/*
 * Builds the request frame for command code 0x28 with the caller's string as payload and logs the
 * hex text before SerarchPidHelp converts it to bytes. Any reply passed to parseData is printed as
 * hex on standard output. An exception while building leaves the result null.
 */
package com.zenmeno.command;

import android.content.Context;
import android.util.Log;

import com.zenmeno.command.util.CommandTool;
import com.zenmeno.command.util.EncapsulationOrResolution;

import launch.x431.SerarchPidHelp;

/**
 * 读取指定系统未决的DTC代码内容 请求命令。 表示请求读取某指定系统未决DTC的内容。
 */
public class Command28 implements Command {

	private Context context;

	private int mCommandCode = 0x28;
	private int dataLength = 0;

	public Command28(Context context) {
		this.context = context;
	}

	@Override
	public void parseData(byte[] init) {

		SerarchPidHelp sph = new SerarchPidHelp(context);
		// Only echoes the reply as hex text; nothing is decoded or stored here.
		System.out.println(sph.Bytes2HexString(init));

	}

	@Override
	public byte[] ComposerCommand(String s) {
		byte[] init = null;
		try {

			EncapsulationOrResolution eal = new EncapsulationOrResolution();

			String command = eal.encapsulation(CommandTool.STARTTAG1, CommandTool.STARTTAG2,
					this.mCommandCode, s);

			Log.i("infoHandle", "send code 28: "+command);
			SerarchPidHelp sph = new SerarchPidHelp(context);
			init = sph.HexString2Bytes(command);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return init;
	}

	@Override
	public int getComand() {

		return mCommandCode;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public int getDataLength() {
		return dataLength;
	}

}
