/*
 * Gathers the string names for a local car-diagnostics store: one preferences file name, and for
 * each table a T_ constant with its name followed by constants for its columns. The tables cover
 * car details, type choices, diagnosis history, Bluetooth devices, PID display slots, upgrade
 * state, software declarations, hardware headers and registered licences.
 */
package com.zenmeno.util;

/**
 * 数据表结构
 */
public class TableInfo
{
	// 偏好设置存储文件名
	public static final String SP_STORAGE = "info_storage";

	// 车辆信息表
	public static final String T_CAR_INFO = "t_car_info";
	// 车辆信息表字段
	public static final String CAR_ID = "car_id"; // id
	/**
	 * Each value is the exact stored column name, so changing a string no longer matches data
	 * already stored under the old name.
	 */
	public static final String CAR_NAME = "car_name"; // 车型
	public static final String CAR_WEIGHT = "car_weight"; // 车重
	public static final String CAR_OIL = "car_oil"; // 燃油类别
	public static final String CAR_CURRENT_MILEAGE = "car_current_mileage"; // 当前里程
	public static final String CAR_UP_MILEAGE = "car_up_mileage"; // 上次更新里程表
	public static final String CAR_DOWN_MILEAGE = "car_down_mileage"; // 下次更新里程表
	public static final String CAR_REGIST_AN = "car_regist_an"; // 注册暗码
	public static final String CAR_INTERVAL = "car_interval"; // 采样间隔
	public static final String CAR_PICTURE = "car_picture"; // 车辆图片
	public static final String CAR_FAULT_TYPE = "car_fault_type"; // 车辆故障类型
	public static final String CAR_TYPE = "car_type"; // 车辆类型

	// 车辆类型选择表
	public static final String T_CAR_TYPE_CHOICE_INFO = "t_car_type_choice_info";
	// 车辆类型选择表表字段
	public static final String CAR_TYPE_ID = "car_type_id"; // id
	/**
	 * With CAR_TYPE_ID, this makes up the type-choice table's full column set, so all choice data
	 * lives in one column.
	 */
	public static final String CAR_TYPE_CHOICE_INFO = "car_type_choice_info"; // 车辆类型选择信息

	// 车辆诊断历史信息表
	public static final String T_CAR_DIAGNOSIS_HISTORY_INFO = "t_car_diagnosis_history_info";
	// 车辆诊断历史信息表字段
	public static final String CAR_DIAGNOSIS_HISTORY_ID = "car_diagnosis_history_id"; // id
	/**
	 * A history entry spans a date and a normal/abnormal flag, then columns for the car details,
	 * readiness results, trouble codes, freeze-frame data and dynamic PID items of that diagnosis.
	 */
	public static final String CAR_DIAGNOSIS_HISTORY_TIME = "car_diagnosis_history_time"; // 作诊日期
	public static final String CAR_DIAGNOSIS_IS_NORMAL_INFO = "car_diagnosis_is_normal_info"; // 是否检测正常
	public static final String CAR_DIAGNOSIS_HISTORY_CAR_INFO_INFO = "car_diagnosis_history_car_info_info"; // 车辆信息
	public static final String CAR_DIAGNOSIS_HISTORY_READY_CODE_INFO = "car_diagnosis_history_ready_code_info"; // Ready检测结果
	public static final String CAR_DIAGNOSIS_HISTORY_TROUBLE_CODE_INFO = "car_diagnosis_history_trouble_code_info"; // 故障码
	public static final String CAR_DIAGNOSIS_HISTORY_FREEZE_CODE_INFO = "car_diagnosis_history_freeze_code_info"; // 冻结数据
	public static final String CAR_DIAGNOSIS_HISTORY_DYNAMIDC_PID_INFO = "car_diagnosis_history_dynamic_pid_info"; // 示波图动态PID项

	// 蓝牙设备信息存放表表
	public static final String T_BLUETOOTH_INFO = "t_bluetooth_info";
	// 蓝牙设备信息存放表表字段
	public static final String BLUETOOTH_ID = "bluetooth_id"; // id
	/**
	 * A Bluetooth device is recorded by name and MAC address beside its id.
	 */
	public static final String BLUETOOTH_NAME = "bluetooth_name"; // 蓝牙名称
	public static final String BLUETOOTH_MAC = "bluetooth_mac"; // 蓝牙MAC地址

	// PID详细信息表
	public static final String T_DATA_PID_DETAIL = "t_data_pid_detail";
	// PID详细信息表字段
	public static final String PID_ID = "pid_id"; // PID ID
	/**
	 * PID_FLAG sits beside PID_ID as a second identifying column; the groups that follow describe
	 * a centre slot and four corner slots.
	 */
	public static final String PID_FLAG = "pid_flag"; // PID 序号
	/**
	 * Every slot repeats the same five columns in the same order: name, minimum value, maximum
	 * value, unit and PID field, so a new slot needs all five.
	 */
	public static final String CENTER_NAME = "center_name"; // 中间位置的PID名称
	public static final String CENTER_MIN_VALUE = "center_min_value"; // 中间位置最小值
	public static final String CENTER_MAX_VALUE = "center_max_value"; // 中间位置最大值
	public static final String CENTER_UNIT = "center_unit"; // 中间位置单位
	public static final String CENTER_PID = "center_pid"; // 中间位置PID字段
	public static final String LEFT_UP_NAME = "left_up_name"; // 左上PID名称
	public static final String LEFT_UP_MIN_VALUE = "left_up_min_value"; // 左上PID最小值
	public static final String LEFT_UP_MAX_VALUE = "left_up_max_value"; // 左上PID最大值
	public static final String LEFT_UP_UNIT = "left_up_unit"; // 左上PID单位
	public static final String LEFT_UP_PID = "left_up_pid"; // 左上PIDS字段
	public static final String RIGHT_UP_NAME = "right_up_name"; // 右上PID名称
	public static final String RIGHT_UP_MIN_VALUE = "right_up_min_value"; // 右上PID最小值
	public static final String RIGHT_UP_MAX_VALUE = "right_up_max_value"; // 右上PID最大值
	public static final String RIGHT_UP_UNIT = "right_up_unit"; // 右上PID单位
	public static final String RIGHT_UP_PID = "right_up_pid"; // 右上PIDS字段
	/**
	 * The lower pair of corners starts here, left before right, mirroring the upper pair.
	 */
	public static final String LEFT_DOWN_NAME = "left_down_name"; // 左下PID名称
	public static final String LEFT_DOWN_MIN_VALUE = "left_down_min_value"; // 左下PID最小值
	public static final String LEFT_DOWN_MAX_VALUE = "left_down_max_value"; // 左下PID最大值
	public static final String LEFT_DOWN_UNIT = "left_down_unit"; // 左下PID单位
	public static final String LEFT_DOWN_PID = "left_down_pid"; // 左下PIDS字段
	public static final String RIGHT_DOWN_NAME = "right_down_name"; // 右下PID名称
	public static final String RIGHT_DOWN_MIN_VALUE = "right_down_min_value"; // 右下PID最小值
	public static final String RIGHT_DOWN_MAX_VALUE = "right_down_max_value"; // 右下PID最大值
	public static final String RIGHT_DOWN_UNIT = "right_down_unit"; // 右下PID单位
	public static final String RIGHT_DOWN_PID = "right_down_pid"; // 右下PIDS字段

	// 车辆硬件升级信息表
	public static final String T_CAR_HARDWARE_UPGRADE_INFO = "t_car_hardware_upgrade_info";
	// 车辆硬件升级信息表字段
	public static final String CAR_HARDWARE_UPGRADE_ID = "car_hardware_upgrade_id"; // id
	/**
	 * Upgrade state is a single column next to the id.
	 */
	public static final String CAR_HARDWARE_UPGRADE_SATE_INFO = "car_hardware_upgrade_sate_info"; // 硬件升级状态信息

	// 车辆软件申明信息表
	public static final String T_SOFT_DECLARATION_INFO = "t_soft_declaration_info";
	// 车辆软件申明信息表字段
	public static final String SOFT_DECLARATION_ID = "soft_declaration_id"; // id
	/**
	 * The software declaration table likewise has just an id and one content column.
	 */
	public static final String SOFT_DECLARATION_INFO = "soft_declaration_info"; // 软件申明

	// 车辆硬件header参数信息表
	public static final String T_CAR_HARDWARE_HEADER = "t_car_hardware_header";
	// 车辆硬件header参数信息表字段
	public static final String CAR_HARDWARE_HEADER_Id = "car_hardware_header_id"; // id
	/**
	 * Header data supplied by the device and a flag for whether upgrade is supported share a row
	 * with the id.
	 */
	public static final String CAR_HARDWARE_HEADER_INFO = "car_hardware_header_info"; // 设备提供的header数据
	/**
	 * The last table, for registered licence plates, is named below with no column constants in
	 * this class.
	 */
	public static final String CAR_HARDWARE_HEADER_FLAG = "car_hardware_header_flag"; // 是否支持升级

	// 车辆注册车牌信息表
	public static final String T_CAR_REGIST_LICENSE = "t_car_regist_license";

}
