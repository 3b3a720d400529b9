/*
 * Pairs one monitor's name with its readiness code; both are strings, so "1", "2" and "3" are
 * compared as text.
 */
package com.zenmeno.module;

/**
 * 一项准备状态：监测项名称和状态（"1" 完成，"2" 未完成，"3" 不支持）。
 */
public class ReadyStatInfo {
	private String readyStatInfo;
	private String state;

	public String getReadyStatInfo() {
		return readyStatInfo;
	}

	public void setReadyStatInfo(String readyStatInfo) {
		this.readyStatInfo = readyStatInfo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
