package com.zenmeno.command;

import android.content.Context;

import com.zenmeno.command.util.EncapsulationOrResolution;

import launch.x431.SerarchPidHelp;

/**
 * 打开指定的PID请求命令
 */
public class Command2a implements Command {
	private static final boolean D = false;

	private Context context;

	/**
	 * 42 is 0x2A, the code placed in the frame.
	 */
	private int mCommandCode = 42;
	private int dataLength = 0;
	/**
	 * 30 + 0x12 = 48, which toHexString turns into "30", the fixed payload.
	 */
	private int pid = 30 + 0x12;

	public Command2a(Context context) {
		this.context = context;
	}

	@Override
	public void parseData(byte[] b) {

	}

	/**
	 * s is ignored, and the payload is always pid. Returns null if building throws.
	 */
	@Override
	public byte[] ComposerCommand(String s) {
		byte[] init = null;
		try {

			EncapsulationOrResolution eal = new EncapsulationOrResolution();

			String command = eal.encapsulation(0x55, 0xAA,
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
