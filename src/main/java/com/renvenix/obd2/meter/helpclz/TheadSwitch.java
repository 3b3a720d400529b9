/*
 * Keeps one process-wide boolean, false at start, that is read and set through static accessors
 * with no locking.
 */
package com.renvenix.obd2.meter.helpclz;

/**
 * On/off switch for the data exchange with the adapter, shared by the whole process.
 */
public class TheadSwitch {
	private static boolean flag = false;

	public static boolean isFlag() {
		return flag;
	}

	public static void setFlag(boolean flag) {
		TheadSwitch.flag = flag;
	}
}
