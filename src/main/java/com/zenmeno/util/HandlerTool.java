/*
 * Declares six integer codes, 1 to 6, named for hardware-upgrade steps and Bluetooth connection
 * outcomes during an upgrade; no logic.
 */
package com.zenmeno.util;

public class HandlerTool {
	public static final int HARDWARE_UPGRADE_STOP_BLUETOOTH_CONNECTION = 1;
	public static final int HARDWARE_UPGRADE_TRANSFER_FILE_BIG = 2;
	public static final int HARDWARE_UPGRADE_FINISH = 3;
	public static final int HARDWARE_UPGRADE_FAIL = 4;
	public static final int HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION = 5;
	public static final int HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION_FAIL = 6;

}
