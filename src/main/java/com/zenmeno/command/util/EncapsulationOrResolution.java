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
		int a3 = 0;
		String[] str = CommandTool.cutStr(parameter, 2);
		// The length byte counts parameter bytes plus 2. Past 255 it no longer fits two hex
		// digits.
		int len = parameter.length() / 2 + 2;
		// 得到长度字节
		String a = Integer.toHexString(len).toString();
		if (a.length() == 1) {
			a = "0" + a;
		}
		if (str.length == 1) {
			a3 = Integer.parseInt(str[0],16);
		} else if (str.length > 1) {
			for (int i = 0; i < str.length; i++) {
				int a4 = Integer.parseInt(str[i],16);
				a3 = a3 ^ a4;
			}
		}
		// 校验和
		String b = Integer.toHexString(len ^ mainCommand ^ a3).toString();
		if (b.length() == 1) {
			b = "0" + b;
		}
		String start1 = this.intToHexString(startTag1);
		String start11 = add(start1);
		String start2 = this.intToHexString(startTag2);
		String start22 = add(start2);
		String comd = this.intToHexString(mainCommand);
		String comd2 = add(comd);


		// The frame order is start tags, length, command, parameter, checksum, in lowercase hex.
		// The example above gives "55aa0421010226".
		String s = start11 + start22 + a + comd2 + parameter + b;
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
		// Without a parameter the length is always 2 and the checksum is 2 XOR command, so 0x21
		// gives 23.
		int len = 2;
		String a = Integer.toHexString(len).toString();
		if (a.length() == 1) {
			a = "0" + a;
		}
		String b = Integer.toHexString(len ^ mainCommand
		).toString();
		if (b.length() == 1) {
			b = "0" + b;
		}
		String start1 = this.intToHexString(startTag1);
		String start11 = add(start1);
		String start2 = this.intToHexString(startTag2);
		String start22 = add(start2);
		String comd = this.intToHexString(mainCommand);
		String comd2 = add(comd);
		String s = start11 + start22 + a + comd2 + b;
		return s;
	}

	//十进制转16进制的方法
	public String intToHexString(int num) {
		String s = Integer.toHexString(num);
		return s;
	}
	//不足两位时前面补0
	public String add(String str) {
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}

}
