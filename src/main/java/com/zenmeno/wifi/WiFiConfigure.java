/*
 * Fixed UDP endpoint values; WiFiServer binds its receive socket to PORT.
 */
package com.zenmeno.wifi;

public class WiFiConfigure {
	public static final String IP="192.168.1.111";
	public static final int    PORT=60002;
}
