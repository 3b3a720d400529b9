/*
 * Builds the request frame for command code 0x23. EncapsulationOrResolution packs the two start
 * tags and the code into a hex string, with no payload, and SerarchPidHelp turns it into bytes.
 * The class also carries a string map that callers set and read through setCodeId and getCodeId.
 */
package com.zenmeno.command;

import android.content.Context;

import com.zenmeno.command.util.CommandTool;
import com.zenmeno.command.util.EncapsulationOrResolution;

import java.util.Map;

import launch.x431.SerarchPidHelp;

/**
 * 读DTC代码 请求命令 表示请求发送DTC代码
 */
public class Command23 implements Command {
	private static final boolean D = false;

	private Context context;

	private int mCommandCode = 0x23;
	private int dataLength = 0;

	private Map<String, String> CodeId = null;

	public Command23(Context context) {
		this.context = context;
	}

	@Override
	public void parseData(byte[] b) {
	}

	@Override
	public byte[] ComposerCommand(String s) {
		// Stays null if building or converting throws, so callers must check for null before
		// sending.
		byte[] init = null;
		try {

			EncapsulationOrResolution eal = new EncapsulationOrResolution();

			String command = eal.encapsulation(CommandTool.STARTTAG1, CommandTool.STARTTAG2,
					this.mCommandCode);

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

	public void setCodeId(Map<String, String> s) {
		this.CodeId = s;
	}

	public Map<String, String> getCodeId() {
		return this.CodeId;
	}
}
