/*
 * Builds the request frame for command code 0x2A with a fixed payload taken from the pid field
 * rather than from the caller's string. SerarchPidHelp then converts the hex text to bytes; an
 * exception leaves the result null.
 */
package com.zenmeno.command;

import android.content.Context;

import com.zenmeno.command.util.CommandTool;
import com.zenmeno.command.util.EncapsulationOrResolution;

import launch.x431.SerarchPidHelp;

/**
 * 打开指定的PID请求命令
 */
public class Command2a implements Command {
	private static final boolean D = false;

	private Context context;

	private int mCommandCode = 0x2A;
	private int dataLength = 0;
	/**
	 * toHexString turns it into "30", the fixed payload.
	 */
	private int pid = 0x30;

	public Command2a(Context context) {
		this.context = context;
	}

	@Override
	public void parseData(byte[] b) {

	}

	@Override
	public byte[] ComposerCommand(String s) {
		byte[] init = null;
		try {

			EncapsulationOrResolution eal = new EncapsulationOrResolution();

			// Integer.toHexString does not zero-pad, so a pid below 0x10 would give a single
			// digit: 0x05 gives "5".
			String command = eal.encapsulation(CommandTool.STARTTAG1, CommandTool.STARTTAG2,
					this.mCommandCode, Integer.toHexString(pid));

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
