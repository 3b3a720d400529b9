/*
 * A single shared descriptor for instantaneous fuel consumption: the fixed id of the two PIDs it
 * is computed from, a display name and the unit L/100km.
 */
package com.zenmeno.module;

/**
 * 由空气流量（10）和车速（0d）算出的瞬时油耗。
 */
public class InstantaneousOilConsumption {
	private static InstantaneousOilConsumption instance = new InstantaneousOilConsumption();

	public static InstantaneousOilConsumption getInstantaneousOilConsumption() {
		return instance;
	}

	public String getId() {
		return "10,0d";
	}

	public String getChinaName() {
		return "瞬时油耗";
	}

	public String getUnit() {
		return "L/100km";
	}

}
