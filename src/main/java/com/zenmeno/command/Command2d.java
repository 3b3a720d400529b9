/*
 * Builds the request frame for command code 0x2D from a text argument. Each character becomes two
 * upper-case hex digits and a 00 terminator is appended. The result is packed with the start tags
 * and code, then converted to bytes with SerarchPidHelp.
 */
package com.zenmeno.command;

import android.content.Context;

import com.zenmeno.command.util.CommandTool;
import com.zenmeno.command.util.EncapsulationOrResolution;

import launch.x431.SerarchPidHelp;

/**
 * 获取ECU版本 请求命令
 */
public class Command2d implements Command {
	private static final boolean D = false;

	private Context context;

	private int mCommandCode = 0x2D;
	private int dataLength = 0;

	public Command2d(Context context) {
		this.context = context;
	}

	@Override
	public void parseData(byte[] b) {

	}

	@Override
	public byte[] ComposerCommand(String s) {
		byte[] init = null;
		// ascii to hex
		char[] chars = s.toCharArray();
		s = "";
		for (int i = 0; i < chars.length; i++) {
			// Masking with 0xff keeps only the low byte of each char, so characters above 0xFF
			// lose their high bits. "AB" becomes "4142", and "414200" after the terminator.
			String hex = Integer.toHexString(chars[i] & 0xff);
			// A newline, 0x0A, gives "a" here, which the padding turns into "0A", so every
			// character takes exactly two digits.
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			s += hex.toUpperCase();
		}
		// append terminating 00
		s += "00";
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
