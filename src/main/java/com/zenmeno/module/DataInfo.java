/*
 * Carries one data-stream entry between parsing and display as plain string fields with getters
 * and setters; every field, numbers included, is text and stays null until it is set.
 */
package com.zenmeno.module;

/**
 * 一条数据流：PID、数值、名称、单位、是否支持（"2" 支持，"1" 不支持）和量程。
 */
public class DataInfo {
	private String id;
	private String value;
	private String chinaName;
	private String englishName;
	private String unitName;
	/**
	 * Holds "2" or "1" as text, so checks must compare strings rather than numbers.
	 */
	private String identified;
	/**
	 * The range bounds are text as well, so a caller that draws a gauge has to parse minValue and
	 * maxValue itself.
	 */
	private String minValue;
	private String maxValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getChinaName() {
		return chinaName;
	}

	public void setChinaName(String chinaName) {
		this.chinaName = chinaName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getIdentified() {
		return identified;
	}

	public void setIdentified(String identified) {
		this.identified = identified;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

}
