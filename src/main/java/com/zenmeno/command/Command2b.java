/*
 * Builds the request frame for command code 0x2B by passing the start tags, the code and the
 * caller's string to EncapsulationOrResolution. SerarchPidHelp then converts the hex text to
 * bytes. Callers can store and read back a data length.
 */
package com.zenmeno.command;

import android.content.Context;

import com.zenmeno.command.util.CommandTool;
import com.zenmeno.command.util.EncapsulationOrResolution;

import launch.x431.SerarchPidHelp;

/**
 * 读取DTC代码请求命令，表示请求发送DTC代码
 */
public class Command2b implements Command {
	private static final boolean D = false;

	private Context context;

	private int mCommandCode = 0x2B;
	private int dataLength = 0;

	public Command2b(Context context) {
		this.context = context;
	}

	@Override
	public void parseData(byte[] b) {

	}

	@Override
	public byte[] ComposerCommand(String s) {
		// Returned as null when any step throws, after the stack trace is printed.
		byte[] init = null;
		try {

			EncapsulationOrResolution eal = new EncapsulationOrResolution();

			String command = eal.encapsulation(CommandTool.STARTTAG1, CommandTool.STARTTAG2,
					this.mCommandCode, s);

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
