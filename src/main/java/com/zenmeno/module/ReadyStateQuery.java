/*
 * Holds a row count and one boolean for the ready-state list, which stay zero and false until set.
 */
package com.zenmeno.module;

/**
 * 准备状态的行数，以及是否为压燃（合并）方式。
 */
public class ReadyStateQuery {
	private int number;
	private boolean b;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isB() {
		return b;
	}

	public void setB(boolean b) {
		this.b = b;
	}

}
