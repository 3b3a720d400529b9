/*
 * Holds one trouble code as four strings (code, description, status and a query key), each with a
 * plain getter and setter and null until set.
 */
package com.zenmeno.module;

/**
 * 一条故障码：代码、描述、状态（"pd" 为待定）和查询帮助用的十进制键。
 */
public class CarTroubleCodeInfo {
	/**
	 * All fields are strings, so codes and keys keep exactly the text they were given, leading
	 * zeros included.
	 */
	private String troubleCodeId;
	private String troubleCodeDescription;
	private String troubleCodeStat;
	private String troubleQuery;

	public String getTroubleCodeId() {
		return troubleCodeId;
	}

	public void setTroubleCodeId(String troubleCodeId) {
		this.troubleCodeId = troubleCodeId;
	}

	public String getTroubleCodeDescription() {
		return troubleCodeDescription;
	}

	public void setTroubleCodeDescription(String troubleCodeDescription) {
		this.troubleCodeDescription = troubleCodeDescription;
	}

	public String getTroubleCodeStat() {
		return troubleCodeStat;
	}

	public void setTroubleCodeStat(String troubleCodeStat) {
		this.troubleCodeStat = troubleCodeStat;
	}

	public String getTroubleQuery() {
		return troubleQuery;
	}

	public void setTroubleQuery(String troubleQuery) {
		this.troubleQuery = troubleQuery;
	}

}
