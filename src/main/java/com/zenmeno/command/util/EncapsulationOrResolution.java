/*
 * Builds command frames as lowercase hex text: two start bytes, a length byte, the command byte,
 * optional parameter bytes and an XOR checksum. The four-argument overload splits the parameter
 * into byte pairs with CommandTool.cutStr, and intToHexString and add turn each single value into
 * a two-character field.
 */
package com.zenmeno.command.util;

import android.util.Log;

/**
 * 组包解析类
 *
 */
public class EncapsulationOrResolution {
	/**
	 * 
	 * @param startTag1 起始位1
	 * @param startTag2 起始位2
	 * @param mainCommand 主命令
	 * @param parameter 参数，如果没有则为"" ,FOR EXAMPLE:FA 01 02 00
	 */
	public String encapsulation(int startTag1, int startTag2, int mainCommand,
			String parameter) {
		int parameterXor = 0;
		String[] str = CommandTool.cutStr(parameter, 2);
		// The length counts the parameter bytes plus two, so "FA01" gives 4; the start bytes are
		// not counted.
		int len = parameter.length() / 2 + 2;
		// 得到长度字节
		String length = add(Integer.toHexString(len));
		// An empty parameter gives an empty array, so parameterXor stays 0 and the frame matches
		// the three-argument overload.
		if (str.length == 1) {
			parameterXor = Integer.parseInt(str[0],16);
		} else if (str.length > 1) {
			for (int i = 0; i < str.length; i++) {
				parameterXor = parameterXor ^ Integer.parseInt(str[i],16);
			}
		}
		// 校验和
		String checksum = add(Integer.toHexString(len ^ mainCommand ^ parameterXor));
		String start1 = add(this.intToHexString(startTag1));
		String start2 = add(this.intToHexString(startTag2));
		String comd = add(this.intToHexString(mainCommand));


		// For (0x55, 0xAA, 0x01, "FA01"): XOR 0xFA^0x01=0xFB, checksum 4^1^0xFB=0xFE, giving
		// "55aa0401FA01fe"; the parameter keeps the caller's letter case.
		String s = start1 + start2 + length + comd + parameter + checksum;
		Log.i("aaa", "故障码发送命令 s : " + s);
		return s;
	}

	/**
	 * 组包
	 * @param startTag1
	 * @param startTag2
	 * @param mainCommand
	 */
	public String encapsulation(int startTag1, int startTag2, int mainCommand) {
		// With no parameter the length is fixed at 2 and the checksum is 2 XOR the command.
		int len = 2;
		String length = add(Integer.toHexString(len));
		String checksum = add(Integer.toHexString(len ^ mainCommand));
		String start1 = add(this.intToHexString(startTag1));
		String start2 = add(this.intToHexString(startTag2));
		String comd = add(this.intToHexString(mainCommand));
		String s = start1 + start2 + length + comd + checksum;
		return s;
	}

	//十进制转16进制的方法
	public String intToHexString(int num) {
		String s = Integer.toHexString(num);
		return s;
	}
	//不足两位时前面补0
	public String add(String str) {
		// Only a one-character string gets a leading zero; any other length comes back unchanged.
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}

}
