/*
 * Holds one history time twice, as the raw stored text and as text formatted for display; both are
 * plain strings and null until set.
 */
package com.zenmeno.module;

/**
 * 一条诊断历史记录的时间。
 */
public class HistoryInfo {
	private String historyTime;
	private String historyFormatTime;

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getHistoryFormatTime() {
		return historyFormatTime;
	}

	public void setHistoryFormatTime(String historyFormatTime) {
		this.historyFormatTime = historyFormatTime;
	}

}
