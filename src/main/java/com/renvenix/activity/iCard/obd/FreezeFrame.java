/*
 * Shows the vehicle's freeze-frame readings in a list, filled from a reply that arrives as a
 * broadcast. onCreate builds the screen with an empty list and a loading dialog, registers the
 * receiver, then sends a Command26 request over Bluetooth. The receiver takes the rows from the
 * static DataInfoHandle.freezeList, shows them or an empty-data prompt, and closes the loading
 * dialog. The receiver is registered in onCreate and unregistered in onDestroy, and the loading
 * dialog is shared by the receiver, executeCommand and animation.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command26;
import com.zenmeno.data.adapter.FreezeDataAdapter;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.DataInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreezeFrame extends Activity {

	private List<Map<String, DataInfo>> list = new ArrayList<Map<String, DataInfo>>(); // 数据列表

	private ListView listView = null; // 列表控件

	private ListAdapter adapter = null; // 列表适配器

	private ImageButton home_button; // 返回首页

	private ProgressDialog dialog = null; // 数据加载对话框

	private TextView car_ready_prompt_info; // 数据就绪提示信息

	private BluetoothService bluetooth = null;

	/**
	 * Ids passed to showDialog in executeCommand and matched in onCreateDialog to pick the alert
	 * text.
	 */
	private static final int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 3;

	private static final int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 4;

	/* 接口广播接收器 */
	private final BroadcastReceiver freezeFrameReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the "freezeFrameAction" broadcast is handled; register() adds no other action
			// to the filter.
			if ("freezeFrameAction".equals(action)) {
				// The field now points at the shared static list itself, so later changes to
				// DataInfoHandle.freezeList show through this reference.
				list = DataInfoHandle.freezeList;
				// A new adapter is built only when rows exist; with zero rows the list keeps its
				// old adapter and the ready prompt is shown instead.
				if (list.size() > 0) {
					adapter = new FreezeDataAdapter(FreezeFrame.this, list);
					listView.setAdapter(adapter);
				} else {
					car_ready_prompt_info.setVisibility(View.VISIBLE);
				}
				// The loading dialog is closed in both branches, so an empty reply still ends the
				// wait.
				dialog.dismiss();
			}

		}
	};

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_freezeframe);
		// Stores this activity in a static field of GetHandleInfo.
		GetHandleInfo.context = this;
		// initUI must run before executeCommand, because it creates the loading dialog that
		// executeCommand dismisses on a Bluetooth failure.
		initUI();
		initOnClickListener();
		// Registered before the command is sent, so a reply broadcast cannot arrive before the
		// receiver is listening.
		register();

		executeCommand();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 功能 : 注册监听广播接收器
	 */
	public void register() {
		// 注册广播监听器，使其能接收在其他线程中发出的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("freezeFrameAction");
		registerReceiver(freezeFrameReceiver, filter);
	}

	/**
	 * 功能 : 发接口命令
	 */
	private void executeCommand() {
		// 连接方式固定为 "2"（蓝牙），Wi-Fi 分支不会执行
		if ("2".equals("1")) { // Wi-Fi连接
			Command command = new Command26(FreezeFrame.this);

			MainControlInfo.GetInstance().getWiFiClientInstance()
					.send(command.ComposerCommand(""));
		} else { // 蓝牙连接
			bluetooth = MainControlInfo.GetInstance()
					.getBluetoothServiceInstance();
			// The request is written only when both the start state is 2 and the service reports
			// STATE_CONNECTED; any other mix falls to the alerts below.
			if (bluetooth.getStartStat() == 2
					&& bluetooth.getState() == BluetoothService.STATE_CONNECTED) { // 如果蓝牙连接成功

				Command command = new Command26(FreezeFrame.this);
				MainControlInfo.GetInstance().getBluetoothServiceInstance()
						.write(command.ComposerCommand(""));
			} else if (bluetooth.getState() == BluetoothService.STATE_LOST) { // 蓝牙通信中断
				// A lost link gets its own alert; every other state, such as never connected, gets
				// the general failure alert.
				showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				dialog.dismiss();
			} else { // 蓝牙连接失败
				showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
				dialog.dismiss();
			}
		}

	}

	/**
	 * <p>
	 * Function: 初始化UI控件
	 * </p>
	 */
	private void initUI() {
		car_ready_prompt_info = (TextView) this
				.findViewById(R.id.car_ready_prompt_info);
		car_ready_prompt_info.setVisibility(View.GONE);
		home_button = (ImageButton) this.findViewById(R.id.freeze_home);
		listView = (ListView) this.findViewById(R.id.data_list);
		// Starts with the empty field list so the view has an adapter before any data arrives.
		adapter = new FreezeDataAdapter(FreezeFrame.this, list);
		listView.setAdapter(adapter);

		animation();
	}

	/**
	 * 显示数据加载对话框
	 */
	private void animation() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.data_load_info));
		dialog.setIndeterminate(true);
		// Cancelable, so the user can close it with Back if no reply ever comes.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * <p>
	 * Function: 初始化UI控件监听器
	 * </p>
	 */
	public void initOnClickListener() {
		home_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setResult(-1) is RESULT_OK for the screen that started this one.
				Intent intent = new Intent();
				// 设置返回的UI界面，当调用finish（）时使用
				setResult(-1, intent);
				// 结束当前的Activity
				finish();
			}
		});
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		super.onDestroy();
		// 取消注册广播监听器
		unregisterReceiver(freezeFrameReceiver);
	}

	/**
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Any other id leaves the dialog null.
		switch (id) {

		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG: // 蓝牙连接失败提示信息弹出框
			dialog = new AlertDialog.Builder(FreezeFrame.this).setTitle(
					R.string.bluetooth_fail_info).setPositiveButton(
					R.string.car_data_choice_dialog_ok,
					new DialogInterface.OnClickListener() {
						// The OK button has no action of its own; pressing it just closes the
						// alert.
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;

		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG: // 蓝牙通信中断提示信息弹出框
			dialog = new AlertDialog.Builder(FreezeFrame.this).setTitle(
					R.string.bluetooth_break_off_fail_info).setPositiveButton(
					R.string.car_data_choice_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
		}
		return dialog;
	}
}
