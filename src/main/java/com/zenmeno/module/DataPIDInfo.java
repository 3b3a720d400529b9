/*
 * Holds one stored dashboard layout: an id, a flag string, and the names for the five gauge
 * positions (four corners and the centre), all plain strings set and read one at a time.
 */
package com.zenmeno.module;

/**
 * 一组仪表盘配置的名称和是否当前使用（flag 含 "1"）。
 */
public class DataPIDInfo {
	/**
	 * Key of the layout, kept as text.
	 */
	private String pid_id;
	/**
	 * A flag counts as in use when it contains "1", so a value such as "01" counts as well.
	 */
	private String flag;
	private String left_up_name;
	private String left_down_name;
	private String right_up_name;
	private String right_down_name;
	private String center_name;

	public String getPid_id() {
		return pid_id;
	}

	public void setPid_id(String pid_id) {
		this.pid_id = pid_id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLeft_up_name() {
		return left_up_name;
	}

	public void setLeft_up_name(String left_up_name) {
		this.left_up_name = left_up_name;
	}

	public String getLeft_down_name() {
		return left_down_name;
	}

	public void setLeft_down_name(String left_down_name) {
		this.left_down_name = left_down_name;
	}

	public String getRight_up_name() {
		return right_up_name;
	}

	public void setRight_up_name(String right_up_name) {
		this.right_up_name = right_up_name;
	}

	public String getRight_down_name() {
		return right_down_name;
	}

	public void setRight_down_name(String right_down_name) {
		this.right_down_name = right_down_name;
	}

	public String getCenter_name() {
		return center_name;
	}

	public void setCenter_name(String center_name) {
		this.center_name = center_name;
	}

}
