/*
 * Static helpers for turning byte arrays into hex text and hex text into two-character tokens and
 * bit strings, computing a table-driven 16-bit CRC over hex text, decoding ready-state bit strings
 * into status codes, and deriving fuel figures from numeric strings. parser feeds
 * crc_CalcCCITT16ByteVer, and hexToByteString yields 8- or 16-character bit strings, the lengths
 * getReadyState expects. getDrivingRangeInfo builds on getInstantaneousOilConsumption. The only
 * shared state is the running totals behind getAverageFuelEconomy, which persist for the life of
 * the class.
 */
package com.zenmeno.data.handle;

import android.util.Log;

import com.zenmeno.module.ReadyStateQuery;

import java.text.DecimalFormat;

public class DataInfoHandleTool {

	private static final boolean D = false;
	public static int[] ReadyStateStreamId = { 0x124, 0x125, 0x126, 0x140,
			0x141, 0x142, 0x143, 0x144, 0x145, 0x146, 0x147, 0x160, 0x161,
			0x162, 0x163, 0x164, 0x165, 0x166, 0x167, };

	/**
	 * Running totals added to by each getAverageFuelEconomy call; being static, they outlive any
	 * single call, and nothing in this class resets them.
	 */
	static double sumyh = 0;
	static double sumlc = 0;
	/**
	 * Factor in the divisor of both the average and the instantaneous consumption formulas, so
	 * changing it rescales both.
	 */
	static double oilden = 0.86;

	/**
	 * Builds uppercase hex two characters per byte, e.g. {10, -1} gives "0AFF"; an empty array
	 * gives "".
	 */
	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
			// "ffffffff".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Same output as the primitive version, but each element is unboxed, so a null element throws
	 * NullPointerException.
	 */
	public static String Bytes2HexString(Byte[] b) throws Exception {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Splits text into lowercase two-character tokens, e.g. "1A2b" gives {"1a", "2b"}; any
	 * exception is swallowed, so a null input returns null and an overrun returns the partly
	 * filled array.
	 */
	public static String[] parser(String info) {

		String[] result = null;

		try {
			double lengthTemp = info.length() / 2.00;
			DecimalFormat df = new DecimalFormat("0");

			// DecimalFormat rounds half-even, so length 7 gives 3.5 and 4 slots with a final
			// one-character token, but length 5 gives 2.5 and only 2 slots, and the third token
			// overruns the array and ends parsing.
			result = new String[Integer.valueOf(df.format(lengthTemp))];

			int m = 0;
			int n = 0;
			int i = 2;
			String temp = null;
			while (n < info.length()) {

				// When one character is left at the end, the token is that single character.
				if (n < info.length() && i > info.length()) {
					temp = info.substring(n, info.length());
					result[m] = temp.toLowerCase();
				} else {
					temp = info.substring(n, i);
					result[m] = temp.toLowerCase();
				}
				if (temp == null || temp.equals("")) {
					break;
				} else {

					m++;
					n = i;
					i = i + 2;

				}
			}

		} catch (Exception e) {
		}

		return result;

	}

	/**
	 * Like parser(String) but sizes the result as number minus 2 and stops when it is full; e.g.
	 * "0102030405" with "5" gives {"01", "02", "03"}. Slots beyond the input stay null, and a
	 * non-numeric number or one below 2 returns null.
	 */
	public static String[] parser(String info, String number) {

		String[] result = null;

		try {
			result = new String[Integer.valueOf(number)-2];

			int m = 0;
			int n = 0;
			int i = 2;
			String temp = null;
			while (m < result.length && n < info.length()) {

				if (n < info.length() && i > info.length()) {
					temp = info.substring(n, info.length());
					result[m] = temp.toLowerCase();
				} else {
					temp = info.substring(n, i);
					result[m] = temp.toLowerCase();
				}
				if (temp == null || temp.equals("")) {
					break;
				} else {

					m++;
					n = i;
					i = i + 2;

				}
			}

		} catch (Exception e) {
		}

		return result;

	}

	/**
	 * Runs a table-driven 16-bit CRC over the bytes of a hex string, starting from 0 and returning
	 * 0 to 65535; an empty string gives 0. A null input makes parser return null and throws here,
	 * and non-hex characters throw NumberFormatException.
	 */
	public static int crc_CalcCCITT16ByteVer(String tem) {

		String[] temp = parser(tem);

		// Index 0 is never assigned and keeps Java's default of 0.
		int[] crc_ta = new int[256];

		crc_ta[0x01] = 0x1021;
		crc_ta[0x02] = 0x2042;
		crc_ta[0x03] = 0x3063;
		crc_ta[0x04] = 0x4084;
		crc_ta[0x05] = 0x50a5;
		crc_ta[0x06] = 0x60c6;
		crc_ta[0x07] = 0x70e7;
		crc_ta[0x08] = 0x8108;
		crc_ta[0x09] = 0x9129;
		crc_ta[0x0a] = 0xa14a;
		crc_ta[0x0b] = 0xb16b;
		crc_ta[0x0c] = 0xc18c;
		crc_ta[0x0d] = 0xd1ad;
		crc_ta[0x0e] = 0xe1ce;
		crc_ta[0x0f] = 0xf1ef;
		crc_ta[0x10] = 0x1231;
		crc_ta[0x11] = 0x0210;
		crc_ta[0x12] = 0x3273;
		crc_ta[0x13] = 0x2252;
		crc_ta[0x14] = 0x52b5;
		crc_ta[0x15] = 0x4294;
		crc_ta[0x16] = 0x72f7;
		crc_ta[0x17] = 0x62d6;
		crc_ta[0x18] = 0x9339;
		crc_ta[0x19] = 0x8318;
		crc_ta[0x1a] = 0xb37b;
		crc_ta[0x1b] = 0xa35a;
		crc_ta[0x1c] = 0xd3bd;
		crc_ta[0x1d] = 0xc39c;
		crc_ta[0x1e] = 0xf3ff;
		crc_ta[0x1f] = 0xe3de;
		crc_ta[0x20] = 0x2462;
		crc_ta[0x21] = 0x3443;
		crc_ta[0x22] = 0x0420;
		crc_ta[0x23] = 0x1401;
		crc_ta[0x24] = 0x64e6;
		crc_ta[0x25] = 0x74c7;
		crc_ta[0x26] = 0x44a4;
		crc_ta[0x27] = 0x5485;
		crc_ta[0x28] = 0xa56a;
		crc_ta[0x29] = 0xb54b;
		crc_ta[0x2a] = 0x8528;
		crc_ta[0x2b] = 0x9509;
		crc_ta[0x2c] = 0xe5ee;
		crc_ta[0x2d] = 0xf5cf;
		crc_ta[0x2e] = 0xc5ac;
		crc_ta[0x2f] = 0xd58d;
		crc_ta[0x30] = 0x3653;
		crc_ta[0x31] = 0x2672;
		crc_ta[0x32] = 0x1611;
		crc_ta[0x33] = 0x0630;
		crc_ta[0x34] = 0x76d7;
		crc_ta[0x35] = 0x66f6;
		crc_ta[0x36] = 0x5695;
		crc_ta[0x37] = 0x46b4;
		crc_ta[0x38] = 0xb75b;
		crc_ta[0x39] = 0xa77a;
		crc_ta[0x3a] = 0x9719;
		crc_ta[0x3b] = 0x8738;
		crc_ta[0x3c] = 0xf7df;
		crc_ta[0x3d] = 0xe7fe;
		crc_ta[0x3e] = 0xd79d;
		crc_ta[0x3f] = 0xc7bc;
		crc_ta[0x40] = 0x48c4;
		crc_ta[0x41] = 0x58e5;
		crc_ta[0x42] = 0x6886;
		crc_ta[0x43] = 0x78a7;
		crc_ta[0x44] = 0x0840;
		crc_ta[0x45] = 0x1861;
		crc_ta[0x46] = 0x2802;
		crc_ta[0x47] = 0x3823;
		crc_ta[0x48] = 0xc9cc;
		crc_ta[0x49] = 0xd9ed;
		crc_ta[0x4a] = 0xe98e;
		crc_ta[0x4b] = 0xf9af;
		crc_ta[0x4c] = 0x8948;
		crc_ta[0x4d] = 0x9969;
		crc_ta[0x4e] = 0xa90a;
		crc_ta[0x4f] = 0xb92b;
		crc_ta[0x50] = 0x5af5;
		crc_ta[0x51] = 0x4ad4;
		crc_ta[0x52] = 0x7ab7;
		crc_ta[0x53] = 0x6a96;
		crc_ta[0x54] = 0x1a71;
		crc_ta[0x55] = 0x0a50;
		crc_ta[0x56] = 0x3a33;
		crc_ta[0x57] = 0x2a12;
		crc_ta[0x58] = 0xdbfd;
		crc_ta[0x59] = 0xcbdc;
		crc_ta[0x5a] = 0xfbbf;
		crc_ta[0x5b] = 0xeb9e;
		crc_ta[0x5c] = 0x9b79;
		crc_ta[0x5d] = 0x8b58;
		crc_ta[0x5e] = 0xbb3b;
		crc_ta[0x5f] = 0xab1a;
		crc_ta[0x60] = 0x6ca6;
		crc_ta[0x61] = 0x7c87;
		crc_ta[0x62] = 0x4ce4;
		crc_ta[0x63] = 0x5cc5;
		crc_ta[0x64] = 0x2c22;
		crc_ta[0x65] = 0x3c03;
		crc_ta[0x66] = 0x0c60;
		crc_ta[0x67] = 0x1c41;
		crc_ta[0x68] = 0xedae;
		crc_ta[0x69] = 0xfd8f;
		crc_ta[0x6a] = 0xcdec;
		crc_ta[0x6b] = 0xddcd;
		crc_ta[0x6c] = 0xad2a;
		crc_ta[0x6d] = 0xbd0b;
		crc_ta[0x6e] = 0x8d68;
		crc_ta[0x6f] = 0x9d49;
		crc_ta[0x70] = 0x7e97;
		crc_ta[0x71] = 0x6eb6;
		crc_ta[0x72] = 0x5ed5;
		crc_ta[0x73] = 0x4ef4;
		crc_ta[0x74] = 0x3e13;
		crc_ta[0x75] = 0x2e32;
		crc_ta[0x76] = 0x1e51;
		crc_ta[0x77] = 0x0e70;
		crc_ta[0x78] = 0xff9f;
		crc_ta[0x79] = 0xefbe;
		crc_ta[0x7a] = 0xdfdd;
		crc_ta[0x7b] = 0xcffc;
		crc_ta[0x7c] = 0xbf1b;
		crc_ta[0x7d] = 0xaf3a;
		crc_ta[0x7e] = 0x9f59;
		crc_ta[0x7f] = 0x8f78;
		crc_ta[0x80] = 0x9188;
		crc_ta[0x81] = 0x81a9;
		crc_ta[0x82] = 0xb1ca;
		crc_ta[0x83] = 0xa1eb;
		crc_ta[0x84] = 0xd10c;
		crc_ta[0x85] = 0xc12d;
		crc_ta[0x86] = 0xf14e;
		crc_ta[0x87] = 0xe16f;
		crc_ta[0x88] = 0x1080;
		crc_ta[0x89] = 0x00a1;
		crc_ta[0x8a] = 0x30c2;
		crc_ta[0x8b] = 0x20e3;
		crc_ta[0x8c] = 0x5004;
		crc_ta[0x8d] = 0x4025;
		crc_ta[0x8e] = 0x7046;
		crc_ta[0x8f] = 0x6067;
		crc_ta[0x90] = 0x83b9;
		crc_ta[0x91] = 0x9398;
		crc_ta[0x92] = 0xa3fb;
		crc_ta[0x93] = 0xb3da;
		crc_ta[0x94] = 0xc33d;
		crc_ta[0x95] = 0xd31c;
		crc_ta[0x96] = 0xe37f;
		crc_ta[0x97] = 0xf35e;
		crc_ta[0x98] = 0x02b1;
		crc_ta[0x99] = 0x1290;
		crc_ta[0x9a] = 0x22f3;
		crc_ta[0x9b] = 0x32d2;
		crc_ta[0x9c] = 0x4235;
		crc_ta[0x9d] = 0x5214;
		crc_ta[0x9e] = 0x6277;
		crc_ta[0x9f] = 0x7256;
		crc_ta[0xa0] = 0xb5ea;
		crc_ta[0xa1] = 0xa5cb;
		crc_ta[0xa2] = 0x95a8;
		crc_ta[0xa3] = 0x8589;
		crc_ta[0xa4] = 0xf56e;
		crc_ta[0xa5] = 0xe54f;
		crc_ta[0xa6] = 0xd52c;
		crc_ta[0xa7] = 0xc50d;
		crc_ta[0xa8] = 0x34e2;
		crc_ta[0xa9] = 0x24c3;
		crc_ta[0xaa] = 0x14a0;
		crc_ta[0xab] = 0x0481;
		crc_ta[0xac] = 0x7466;
		crc_ta[0xad] = 0x6447;
		crc_ta[0xae] = 0x5424;
		crc_ta[0xaf] = 0x4405;
		crc_ta[0xb0] = 0xa7db;
		crc_ta[0xb1] = 0xb7fa;
		crc_ta[0xb2] = 0x8799;
		crc_ta[0xb3] = 0x97b8;
		crc_ta[0xb4] = 0xe75f;
		crc_ta[0xb5] = 0xf77e;
		crc_ta[0xb6] = 0xc71d;
		crc_ta[0xb7] = 0xd73c;
		crc_ta[0xb8] = 0x26d3;
		crc_ta[0xb9] = 0x36f2;
		crc_ta[0xba] = 0x0691;
		crc_ta[0xbb] = 0x16b0;
		crc_ta[0xbc] = 0x6657;
		crc_ta[0xbd] = 0x7676;
		crc_ta[0xbe] = 0x4615;
		crc_ta[0xbf] = 0x5634;
		crc_ta[0xc0] = 0xd94c;
		crc_ta[0xc1] = 0xc96d;
		crc_ta[0xc2] = 0xf90e;
		crc_ta[0xc3] = 0xe92f;
		crc_ta[0xc4] = 0x99c8;
		crc_ta[0xc5] = 0x89e9;
		crc_ta[0xc6] = 0xb98a;
		crc_ta[0xc7] = 0xa9ab;
		crc_ta[0xc8] = 0x5844;
		crc_ta[0xc9] = 0x4865;
		crc_ta[0xca] = 0x7806;
		crc_ta[0xcb] = 0x6827;
		crc_ta[0xcc] = 0x18c0;
		crc_ta[0xcd] = 0x08e1;
		crc_ta[0xce] = 0x3882;
		crc_ta[0xcf] = 0x28a3;
		crc_ta[0xd0] = 0xcb7d;
		crc_ta[0xd1] = 0xdb5c;
		crc_ta[0xd2] = 0xeb3f;
		crc_ta[0xd3] = 0xfb1e;
		crc_ta[0xd4] = 0x8bf9;
		crc_ta[0xd5] = 0x9bd8;
		crc_ta[0xd6] = 0xabbb;
		crc_ta[0xd7] = 0xbb9a;
		crc_ta[0xd8] = 0x4a75;
		crc_ta[0xd9] = 0x5a54;
		crc_ta[0xda] = 0x6a37;
		crc_ta[0xdb] = 0x7a16;
		crc_ta[0xdc] = 0x0af1;
		crc_ta[0xdd] = 0x1ad0;
		crc_ta[0xde] = 0x2ab3;
		crc_ta[0xdf] = 0x3a92;
		crc_ta[0xe0] = 0xfd2e;
		crc_ta[0xe1] = 0xed0f;
		crc_ta[0xe2] = 0xdd6c;
		crc_ta[0xe3] = 0xcd4d;
		crc_ta[0xe4] = 0xbdaa;
		crc_ta[0xe5] = 0xad8b;
		crc_ta[0xe6] = 0x9de8;
		crc_ta[0xe7] = 0x8dc9;
		crc_ta[0xe8] = 0x7c26;
		crc_ta[0xe9] = 0x6c07;
		crc_ta[0xea] = 0x5c64;
		crc_ta[0xeb] = 0x4c45;
		crc_ta[0xec] = 0x3ca2;
		crc_ta[0xed] = 0x2c83;
		crc_ta[0xee] = 0x1ce0;
		crc_ta[0xef] = 0x0cc1;
		crc_ta[0xf0] = 0xef1f;
		crc_ta[0xf1] = 0xff3e;
		crc_ta[0xf2] = 0xcf5d;
		crc_ta[0xf3] = 0xdf7c;
		crc_ta[0xf4] = 0xaf9b;
		crc_ta[0xf5] = 0xbfba;
		crc_ta[0xf6] = 0x8fd9;
		crc_ta[0xf7] = 0x9ff8;
		crc_ta[0xf8] = 0x6e17;
		crc_ta[0xf9] = 0x7e36;
		crc_ta[0xfa] = 0x4e55;
		crc_ta[0xfb] = 0x5e74;
		crc_ta[0xfc] = 0x2e93;
		crc_ta[0xfd] = 0x3eb2;
		crc_ta[0xfe] = 0x0ed1;
		crc_ta[0xff] = 0x1ef0;

		char crc = 0;

		for (int i = 0; i < temp.length; i++) {

			// The high byte of the CRC is XORed with the next input byte to pick the table entry,
			// and the low byte is shifted up; the char cast keeps the result to 16 bits. For the
			// single byte "01": da=0, crc=0, tmp=1, so the result is crc_ta[1], 0x1021.
			byte da = (byte) (crc / 256);
			crc = (char) (crc << 8);
			byte tmp = (byte) (da ^ (Integer.valueOf(temp[i], 16)
					.intValue() & 0xff));
			// tmp is a signed byte, so values 0x80 to 0xFF arrive negative and are shifted by 256
			// back into table indexes 128 to 255.
			if (tmp >= 0) {
				crc = (char) (crc ^ crc_ta[(int) tmp]);
			} else {
				crc = (char) (crc ^ crc_ta[tmp + 256]);
			}

		}
		return crc;

	}

	/**
	 * Gives the binary form of a hex value padded with leading zeros to 8 bits when it has fewer
	 * than 8 bits, or to 16 bits when it has 9 to 15; e.g. "5" gives "00000101" and "1FF" gives
	 * "0000000111111111". Exactly 8 bits, 16 bits or more are returned unpadded, and unparsable
	 * hex or values above 0x7FFFFFFF give "".
	 */
	public static String hexToByteString(String info) {

		String content = "0000000000000000000000000000000000000000000000000000";
		String temp = "";
		try {
			int Int = Integer.parseInt(info, 16);
			String str = Integer.toBinaryString(Int);

			if (str.length() > 0 && str.length() < 8) {
				temp = content.substring(0, 8 - str.length()) + str;
			} else if (str.length() > 0 && str.length() > 8
					&& str.length() < 16) {
				temp = content.substring(0, 16 - str.length()) + str;
			} else {
				temp = str;
			}// FFFF->1111111111111111

		} catch (Exception e) {
		}

		return temp;
	}
    
	/**
	 * Maps an 8-bit and a 16-bit string of '0'/'1' to eleven codes of "1", "2" or "3". info16
	 * shorter than 8 characters throws StringIndexOutOfBoundsException.
	 */
	public static String[] getReadyState(String info8, String info16) {// 解析 ready state 各项状态
		String[] temp0 = { "3", "3", "3", "3", "3", "3", "3", "3", "3", "3",
				"3", };
		// An all-zero input in either string short-circuits to eleven "3" entries.
		if (info8.equals("00000000") || info16.equals("0000000000000000")) {

			return temp0;

		} else {

		String s = null;
		String s1 = "";
		StringBuffer bfs1 = new StringBuffer();
		StringBuffer bfs2 = new StringBuffer();
		StringBuffer bfs3 = new StringBuffer();
		char[] temp1 = info8.toCharArray();// info8变为char数组temp1
		char[] temp2 = info16.substring(0, 8).toCharArray();// 取info16的前8位
		char[] temp3 = info16.substring(8, info16.length()).toCharArray();// 取info16的其余位

		// 各段按位倒序
		for (int i = temp1.length - 1; i >= 0; i--) {
			bfs1.append(temp1[i]);
		}
		for (int i = temp2.length - 1; i >= 0; i--) {
			bfs2.append(temp2[i]);
		}
		for (int i = temp3.length - 1; i >= 0; i--) {
			bfs3.append(temp3[i]);

		}

		s = bfs1.toString();  //bfs1换成字符串
		s1 = bfs2.toString() + bfs3.toString();  //bfs换成字符串并拼接

		// The fresh array replaces the defaults, so if info8 is not 8 characters or info16 not 16,
		// the matching entries stay null.
		temp0 = new String[11];
		char[] temp28 = s.toCharArray();
		if (temp28.length == 8) {
			char[] b = s.toCharArray();
			for (int i = 0; i < temp28.length; i++) {

				if (i == 3) {
					break;
				}
				// After reversal, entry i for i from 0 to 2 reads info8 character 7-i as the first
				// flag and 3-i as the second: first '0' gives "3", otherwise the second flag picks
				// "2" or "1". E.g. "00100001" reverses to "10000100", giving "1", "3", "3".
				if (b[i] == '1') {
					if (b[i + 4] == '1') {
						temp0[i] = "2";
					} else {
						temp0[i] = "1";
					}
				} else {
					temp0[i] = "3";
				}

			}
		}
		if (s1.length() == 16) {
			char[] b = s1.toCharArray();
			for (int i = 0; i < b.length / 2; i++) {

				// Entries 3 to 10 pair info16 character 7-i with character 15-i in the same way.
				if (b[i] == '1') {
					if (b[i + 8] == '1') {
						temp0[i + 3] = "2";
					} else {
						temp0[i + 3] = "1";
					}
				} else {
					temp0[i + 3] = "3";
				}
               
			}
		}

		return temp0;
	}
	}

	/**
	 * With bool true, 0 to 2 map to themselves, 3 and 4 to 11 and 12, 5 to 14, and 6 or more to
	 * i+10. With bool false, values from 7 up shift by one, so 7 becomes 8, and nothing maps to 7.
	 */
	public static int getReadyStateStreamId(int i, boolean bool) {
		int ii;
		if (bool) {
			if (i < 3) {
				ii = i;
			} else if (i < 5) {
				ii = i + 0x8;
			} else if (i < 6) {
				ii = i + 0x8 + 0x1;
			} else {
				ii = i + 0x8 + 0x2;
			}

		} else {

			if (i >= 7) {
				ii = i + 0x1;
			} else {
				ii = i;
			}
		}
		return ii;

	}

	/**
	 * Only the fifth character is read, so info needs at least 5 characters or an
	 * ArrayIndexOutOfBoundsException is thrown; '1' sets number 9 and true, anything else 10 and
	 * false.
	 */
	public static ReadyStateQuery getReadyStateQuery(String info) {

		ReadyStateQuery readystate = new ReadyStateQuery();
		char[] temp = info.toCharArray();

		if (temp[4] == '1') {
			readystate.setNumber(9);
			readystate.setB(true);
		} else {
			readystate.setNumber(10);
			readystate.setB(false);
		}

		return readystate;
	}

	/**
	 * Adds both readings to the static totals and returns the truncated average over all calls so
	 * far; e.g. a first call with "14.7" and "36" gives 360×1/(36×0.86) ≈ 11.6, so "11". It
	 * returns "0" while the distance total is not positive.
	 */
	public static String getAverageFuelEconomy(String pid10, String pid0d) {

		double id0d = Double.valueOf(pid0d);
		double id10 = Double.valueOf(pid10);
		// 累计油耗与累计里程，求平均油耗
		String s = "0";
		sumyh = sumyh + (id10 / 14.7);
		sumlc = sumlc + id0d;
		if (sumlc > 0) {
			// 360 equals 3.6×100, so a first call returns the same value as
			// getInstantaneousOilConsumption would for those inputs.
			double oil_ave = 360.0 * sumyh / (sumlc * oilden);

			Log.i("dww", "oil_sum  " + sumyh + "/km    " + sumlc
					+ "==oil_ave " + oil_ave);
			s = String.valueOf((int) oil_ave);

		}
		return s;
	}

	/**
	 * Divides oil_volume × pid2f × 100 by the instantaneous figure, e.g. "50", "0.5" and an
	 * instantaneous 10 give "250". Unparsable numbers throw NumberFormatException.
	 */
	public static String getDrivingRangeInfo(String pid10, String pid2f,
			String pid0d, String oil_volume) {

		String s = "0";
		double oil = Double.valueOf(oil_volume);
		double id2f = Double.valueOf(pid2f);

		// The instantaneous figure has already been truncated to an int, so values below 1 become
		// 0 and the method returns "0".
		double ssyh = Double.valueOf(getInstantaneousOilConsumption(pid10,
				pid0d));

		if (ssyh > 0) {
			double lc = oil * id2f * 100.00 / ssyh;
			s = String.valueOf((int) lc);

		}

		return s;

	}

	/**
	 * Returns 3.6×pid10×100 / (14.7×pid0d×0.86) truncated toward zero, e.g. "14.7" and "36" give
	 * about 11.6, so "11". A pid0d of zero or less gives "0" rather than dividing by zero.
	 */
	public static String getInstantaneousOilConsumption(String pid10,
			String pid0d) {

		double id10 = Double.valueOf(pid10);
		double id0d = Double.valueOf(pid0d);
		String s = "0";

		if (id0d > 0) {
			double oil_ins = 3.6 * id10 * 100.00 / (14.7 * id0d * oilden);

			s = String.valueOf((int) oil_ins);
		}
		return s;
	}

	/**
	 * True when the value modulo 0x40 falls in 0x10 to 0x1F or 0x30 to 0x33, e.g. 0x52 gives 0x12
	 * and true, while 0x74 gives 0x34 and false. Java's % keeps the sign, so negative values give
	 * false.
	 */
	public static boolean getTroubleExtraInfo(String trouble) {

		int temp = DataInfoHandle.hexToInt(trouble) % 0x40;

		return (0x10 <= temp && 0x20 > temp) || (0x30 <= temp && 0x34 > temp);

	}

}
