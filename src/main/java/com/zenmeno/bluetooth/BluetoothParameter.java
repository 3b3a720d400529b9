/*
 * Holds send and receive buffers and counters in static fields that every caller in the process
 * shares; each setter replaces its field wholesale.
 */
package com.zenmeno.bluetooth;

public class BluetoothParameter {
	public static byte[] send = new byte[12];
	public static byte[] read = new byte[12];
	public static int sendNum = 0;
	public static int readNum = 0;

	public static void setSend(byte[] Sends) {
		// Stores the caller's array itself, so later writes by the caller show through here.
		BluetoothParameter.send = Sends;
	}

	public static void setRead(byte[] Read) {
		BluetoothParameter.read = Read;
	}

	public static void setSendNum(int SendNum) {
		BluetoothParameter.sendNum = SendNum;
	}

	public static void setReadNum(int ReadNum) {
		BluetoothParameter.readNum = ReadNum;
	}

}
