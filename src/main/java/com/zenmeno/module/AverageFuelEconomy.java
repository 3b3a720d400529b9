/*
 * A single shared descriptor for the average fuel consumption value: a fixed id listing the PIDs
 * it needs, a display name and the unit L/100km.
 */
package com.zenmeno.module;

/**
 * 由空气流量（10）和车速（0d）累计算出的平均油耗。
 */
public class AverageFuelEconomy {
	private static AverageFuelEconomy instance = new AverageFuelEconomy();

	public static AverageFuelEconomy getAverageFuelEconomy() {
		return instance;
	}

	public String getId() {
		return "10,0d,1";
	}

	public String getChinaName() {
		return "平均油耗";
	}

	public String getUnit() {
		return "L/100km";
	}

}
