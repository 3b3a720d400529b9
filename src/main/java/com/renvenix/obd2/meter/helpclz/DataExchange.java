/*
 * Holds the hex text of the newest 0x27 reply frame in one static volatile field, written by the
 * Bluetooth read thread and read from any other thread.
 */
package com.renvenix.obd2.meter.helpclz;

/**
 * The latest 0x27 (live values) reply frame as hex, set by the Bluetooth reader; null before the
 * first reply.
 */
public class DataExchange {
	private static volatile String oneHundredKilometersTimesFlag = null;

	public static String getOneHundredKilometersTimesFlag() {
		return oneHundredKilometersTimesFlag;
	}

	public static void setOneHundredKilometersTimesFlag(String frameHex) {
		oneHundredKilometersTimesFlag = frameHex;
	}
}
