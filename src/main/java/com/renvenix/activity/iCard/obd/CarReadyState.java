/*
 * Shows a list of ready-state items that arrives by broadcast after commands are sent over
 * Bluetooth, with a progress dialog shown until the data comes. onCreate sets shared static fields
 * on GetHandleInfo, then registers a receiver for two actions, then writes one Command29 and two
 * Command2d commands on a timer at 0, 1000 and 2000 ms. The "carReadyStatAction" broadcast fills
 * the list, or shows a prompt when the list is empty, and then dismisses the progress dialog. The
 * second action, taken from GetHandleInfo.getDataAction, saves the hardware version when the
 * stored header flag is "0". If Bluetooth is not ready, an alert dialog replaces the command
 * sequence.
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
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command29;
import com.zenmeno.command.Command2d;
import com.zenmeno.data.adapter.ReadyStateAdapter;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.hardware.upload.info.HardwareInfoSave;
import com.zenmeno.module.ReadyStatInfo;
import com.zenmeno.sqlite.persister.HardWareUploadInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CarReadyState extends Activity {
	/**
	 * Starts empty and is later replaced by a reference to DataInfoHandle.readyStateList when the
	 * ready-state broadcast arrives.
	 */
	private List<Map<String, ReadyStatInfo>> list = new ArrayList<Map<String, ReadyStatInfo>>();
	/**
	 * The progress dialog; the local named dialog in onCreateDialog shadows this field.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Stays null unless the connected branch of executeCommand ran, which is why onStop and
	 * onDestroy check for null.
	 */
	private Timer timer;
	private TextView car_ready_prompt_info;
	private ListView listView;
	private ListAdapter adapter;
	private ImageButton car_state_home_button;
	private BluetoothService bluetooth = null;
	private String car_hardware_header_flag = "";
	private static final int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 3;
	private static final int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_carreadystate);
		car_state_home_button = (ImageButton) findViewById(R.id.carstate_home);
		// initUI has to run before executeCommand and before any broadcast arrives, because both
		// call dialog.dismiss() on the progress dialog it creates.
		initUI();
		// 初始化
		GetHandleInfo.context = this;
		// 初始化，充许注册广播
		GetHandleInfo.getDataAction = "hardwareVersionAndSerialAction";
		// 初始化，接收数据
		GetHandleInfo.serial_flag = 1;
		// 初始化
		GetHandleInfo.version_serial_flag = 0;
		// register reads GetHandleInfo.getDataAction, so the assignment above must come first or
		// the filter would pick up whatever action the field held before.
		register();
		// 发送命令查询就绪状态和 版本号、序列好
		executeCommand();
		initOnClickListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This cancels writes that are still pending if the screen is left within 2 s. A cancelled
		// Timer cannot schedule again, and executeCommand runs only from onCreate, so returning
		// here does not resend.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 注册广播
	 */
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("carReadyStatAction");
		// The action is read once here, so changing the static field later does not change what
		// this receiver hears.
		filter.addAction(GetHandleInfo.getDataAction);
		registerReceiver(carReadyStatReceiver, filter);
	}

	@SuppressWarnings("unchecked")
	private final BroadcastReceiver carReadyStatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context contextfinal, Intent intent) {
			String action = intent.getAction();
			// Comparing against the constant first means a null action matches neither branch and
			// does nothing.
			if ("carReadyStatAction".equals(action)) {
				list = DataInfoHandle.readyStateList;
				// When the list is empty, the adapter from initUI is kept and the prompt text is
				// shown instead.
				if (list.size() > 0) {
					adapter = new ReadyStateAdapter(CarReadyState.this, list);
					listView.setAdapter(adapter);
				} else {
					car_ready_prompt_info.setVisibility(View.VISIBLE);
				}
				// Runs whether the list was empty or not, ending the wait that animation started.
				dialog.dismiss();
			}
			else if (GetHandleInfo.getDataAction.equals(action)) {
				Log.i("infoHandle", "verion:" + GetHandleInfo.hardwareVersion + "  hard:" + GetHandleInfo.hardwareVersionUpload);
				executeUploadHardwareVersion();
			}
		}
	};
	/**
	 * 
	 * 硬件头标识为0时保存硬件版本信息
	 * 
	 */
	@SuppressWarnings("static-access")
	private void executeUploadHardwareVersion() {
		Cursor c;
		HardWareUploadInfo hard = new HardWareUploadInfo();
		c = hard.queryHardwareUploadInfo();
		c.moveToFirst();
		car_hardware_header_flag = c.getString(c.getColumnIndex("car_hardware_header_flag"));
		// trim lets a padded value such as "0 " still count; only "0" triggers the save.
		if (car_hardware_header_flag.trim().equals("0")) {
			HardwareInfoSave save = new HardwareInfoSave(this);
			save.saveHardwareInfo(GetHandleInfo.hardwareVersionUpload);
		}
		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * 执行查询就绪状态和版本号、序列号的命令
	 */
	private void executeCommand() {
		// Wi-Fi 分支始终不会执行
		if ("2".equals("1")) {
			final Command command = new Command29(this);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
		} else {
			bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
			// Commands are sent only when the start state equals 2 and the socket state is
			// STATE_CONNECTED; a connected service with any other start state falls to the final
			// else.
			if (bluetooth.getStartStat() == 2 && bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
				final Command command = new Command29(this);
				// Each delayed write gets its own Command2d instance, one per message.
				final Command command1 = new Command2d(this);
				final Command command2 = new Command2d(this);
				// A daemon timer does not keep the process alive; its tasks run on the timer's
				// thread rather than the UI thread, in order at 0, 1000 and 2000 ms.
				timer = new Timer(true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The service instance is fetched again when the task runs, not taken from
						// the bluetooth field.
						MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
					}
				}, 0);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command1.ComposerCommand("tell me your version."));
					}
				}, 1000);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command2.ComposerCommand("tell me your serial no."));
					}
				}, 2000);
			} else if (bluetooth.getState() == BluetoothService.STATE_LOST) {
				showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				// No reply broadcast will follow on this path, so the progress dialog is closed
				// here instead.
				dialog.dismiss();
			} else {
				showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
				dialog.dismiss();
			}
		}

	}

	public void initOnClickListener() {
		car_state_home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent BackIntent = new Intent();
				// Returns RESULT_OK, while the home button in CarOtherType returns 0.
				setResult(RESULT_OK, BackIntent);
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initUI() {
		car_ready_prompt_info = (TextView) findViewById(R.id.car_ready_prompt_info);
		car_ready_prompt_info.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.data_list);
		// The adapter is set on the empty list first, so the list view already exists before any
		// data arrives.
		adapter = new ReadyStateAdapter(this, list);
		listView.setAdapter(adapter);
		animation();
	}

	private void animation() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.data_load_info));
		dialog.setIndeterminate(true);
		// Being cancelable lets the back key close the progress dialog without leaving the screen.
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the register call in onCreate; the receiver stays active until the
		// activity is destroyed, not just stopped.
		unregisterReceiver(carReadyStatReceiver);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 蓝牙连接失败时
		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(CarReadyState.this).setTitle(R.string.bluetooth_fail_info).setPositiveButton(R.string.car_data_choice_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;
		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(CarReadyState.this).setTitle(R.string.bluetooth_break_off_fail_info).setPositiveButton(R.string.car_data_choice_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;
		}
		return dialog;
	}
}
