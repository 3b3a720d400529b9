package com.zenmeno.command.util;

public class CommandTool {
	public final static int STARTTAG1 = 0x55;
	public final static int STARTTAG2 = 0xAA;

	/*
	 * Splits str into consecutive pieces of num characters,
	 * e.g. cutStr("0A1B2C", 2) = [0A, 1B, 2C]
	 */
	public static String[] cutStr(String str, int num) {
		// With num 2 an odd last character is dropped, and an empty string gives an empty array.
		String[] s = new String[str.length() / num];
		for (int i = 0; i < str.length(); i++) {
			if (i % num == 1) {
				s[i / num] = str.substring(i - 1, i + num - 1);
			}

		}
		return s;

	}
	
	
}
