/*
 * Holds font sizes as mutable statics and switches them between a normal and an enlarged set; the
 * isEnlarge flag makes repeated enlarge or normalize calls apply each change only once.
 */
package com.zenmeno.config;

public class FontSizeManager {
	public static int LARGESIZE = 22;
	public static int MIDDLESIZE = 16;
	public static int BUTTONSIZE = 16;
	public static int CITY_LARGESIZE = 24;
	public static int CITY_MIDDLESIZE = 20;

	public static final int LARGESIZE_FINAL = 22;

	public static final int SIZE = 7;
	private static boolean isEnlarge = false;

	/**
	 * Example: LARGESIZE goes from 22 to 29 and CITY_MIDDLESIZE from 20 to 24; MIDDLESIZE stays
	 * unchanged.
	 */
	public static void enlarge() {
		if (!isEnlarge) {
			LARGESIZE += SIZE;
			BUTTONSIZE += SIZE;
			CITY_LARGESIZE += SIZE;
			CITY_MIDDLESIZE += 4;
		}
		isEnlarge = true;
	}

	public static void normalize() {
		if (isEnlarge) {
			LARGESIZE -= SIZE;
			BUTTONSIZE -= SIZE;
			CITY_LARGESIZE -= SIZE;
			CITY_MIDDLESIZE -= 4;
		}
		isEnlarge = false;
	}

	public static void reset() {
		normalize();
	}
}
