/*
 * A single shared descriptor for the driving range value, with a fixed id listing the three PIDs
 * it needs, a display name and the unit km.
 */
package com.zenmeno.module;

/**
 * 由空气流量（10）、剩余油量（2f）和车速（0d）算出的可行驶里程。
 */
public class DrivingRangeInfo {
	private static DrivingRangeInfo instance = new DrivingRangeInfo();

	public static DrivingRangeInfo getDrivingRangeInfo() {
		return instance;
	}

	public String getId() {
		return "10,2f,0d";
	}

	public String getChinaName() {
		return "续航里程";
	}

	public String getUnit() {
		return "km";
	}

}
