/*
 * Shows the car's readiness conditions, read from the device over Bluetooth. onCreate shows a
 * progress dialog, sets GetHandleInfo's static fields, and registers a receiver. Then, if
 * connected, it schedules three writes one second apart: Command29, then a Command2d version
 * request, then a Command2d serial request. On the readiness broadcast, the receiver fills the
 * list from DataInfoHandle.prepareConditions or shows a prompt when it is empty. On the data
 * broadcast, it may save the hardware version. A helper thread closes the dialog after ten seconds
 * if still open, and a missing connection shows one of two alert dialogs.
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
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command29;
import com.zenmeno.command.Command2d;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.hardware.upload.info.HardwareInfoSave;
import com.zenmeno.sqlite.persister.HardWareUploadInfo;
import com.garnetor.control.MainControlInfo;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReadyConditionActivity extends Activity {
	private ListView ready_condition_listview;
	/**
	 * Holds DataInfoHandle.prepareConditions; each map supplies "title" and "value" for one row.
	 */
	private List<? extends Map<String, ?>> list;
	private ProgressDialog progressDialog;
	private BluetoothService bluetooth;
	private Context context = this;
	private Timer timer;
	private ImageButton ready_condition_titlebutton;
	private TextView car_ready_prompt_info;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 3;
	private static final int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 4;

	private Handler handler = new Handler();
	private final BroadcastReceiver carReadyStatReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("carReadyStatAction".equals(action)) {
				list = DataInfoHandle.prepareConditions;
				// An empty list shows the prompt text instead of rows; the progress dialog is
				// dismissed either way.
				if (list.size() > 0) {
					handler.post(updateUI);
				} else {
					car_ready_prompt_info.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
			} else if (GetHandleInfo.getDataAction.equals(action)) {
				Log.i("infoHandle", "verion:" + GetHandleInfo.hardwareVersion + "  hard:" + GetHandleInfo.hardwareVersionUpload);
				executeUploadHardwareVersion();
			}
		}
	};

	private String car_hardware_header_flag = "";

	/**
	 * Reads the first row of the hardware upload table. Only when car_hardware_header_flag trims
	 * to "0" is the version saved: " 0 " saves, "1" does not. The cursor and database are then
	 * closed.
	 */
	private void executeUploadHardwareVersion() {
		HardWareUploadInfo hardWareUploadInfo = new HardWareUploadInfo();
		Cursor c = hardWareUploadInfo.queryHardwareUploadInfo();
		c.moveToFirst();
		car_hardware_header_flag = c.getString(c.getColumnIndex("car_hardware_header_flag"));

		if (car_hardware_header_flag.trim().equals("0")) {
			HardwareInfoSave hardwareInfoSave = new HardwareInfoSave(ReadyConditionActivity.this);
			hardwareInfoSave.saveHardwareInfo(GetHandleInfo.hardwareVersionUpload);
		}

		if (c != null) {
			c.close();
		}

		MainControlInfo.GetInstance().closeDB();
	}

	Runnable updateUI = new Runnable() {

		public void run() {
			if (list != null) {
				// "title" fills the row's text view and "value" its image view, in that order.
				ready_condition_listview.setAdapter(new SimpleAdapter(context, list,
						R.layout.ready_condition_item, new String[] { "title", "value" },
						new int[] { R.id.vehicle_ready_conditon_listview_item_textview,
								R.id.vehicle_ready_conditon_listview_item_imageview }));
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ready_condition);
		car_ready_prompt_info = (TextView) findViewById(R.id.car_ready_prompt_info);
		car_ready_prompt_info.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getResources().getText(R.string.reading_data).toString());
		progressDialog.show();

		ready_condition_listview = (ListView) findViewById(R.id.data_list_my);
		ready_condition_listview.setDivider(null);
		// These statics must be set before register, which copies getDataAction into the filter.
		GetHandleInfo.context = ReadyConditionActivity.this;
		GetHandleInfo.getDataAction = "hardwareVersionAndSerialAction";
		GetHandleInfo.serial_flag = 1;
		GetHandleInfo.version_serial_flag = 0;

		/*********** 注册广播消息 ********************/
		register();
		// Runs after register, so no broadcast from these commands arrives before the receiver is
		// in place.
		executeCommand();
		ready_condition_titlebutton = (ImageButton) findViewById(R.id.carstate_home_my);

		// 返回首页
		initOnClickListener();
		// Fallback so the dialog does not stay up when no broadcast arrives.
		new StopProgressDialog().start();
	}

	class StopProgressDialog extends Thread {
		public void run() {
			super.run();
			try {
				sleep(10000);
				// Skips the dismiss when the receiver has already closed the dialog.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancels writes not yet sent; leaving within two seconds drops the serial request.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void initOnClickListener() {
		ready_condition_titlebutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				ReadyConditionActivity.this.setResult(Activity.RESULT_OK, intent);
				ReadyConditionActivity.this.finish();
			}
		});

	}

	private void executeCommand() {
		// flag is 2, so the Bluetooth branch is the one that runs.
		int flag = 2;
		if (flag == 1) {
			final Command command = new Command29(this);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
		} else {
			bluetooth = MainControlInfo.GetInstance()
					.getBluetoothServiceInstance();
			// Same test as elsewhere: start state 2 and connected.
			if (this.bluetooth.getStartStat() == 2 && this.bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
				final Command command = new Command29(this);
				final Command versionCommand = new Command2d(this);
				final Command serialCommand = new Command2d(this);

				// One daemon timer thread runs the one-shot tasks at 0, 1000 and 2000 ms, so the
				// three frames go out in that order.
				timer = new Timer(true);
				timer.schedule(new TimerTask() {

					public void run() {
						MainControlInfo.GetInstance().getBluetoothServiceInstance()
								.write(command.ComposerCommand(""));
					}
				}, 0);
				timer.schedule(new TimerTask() {

					public void run() {
						// send command 2d action.
						MainControlInfo
								.GetInstance()
								.getBluetoothServiceInstance()
								.write(versionCommand
										.ComposerCommand("tell me your version."));
					}
				}, 1000);
				timer.schedule(new TimerTask() {

					public void run() {
						// send command 2d action.
						MainControlInfo
								.GetInstance()
								.getBluetoothServiceInstance()
								.write(serialCommand
										.ComposerCommand("tell me your serial no."));
					}
				}, 2000);
			} else if (this.bluetooth.getState() == BluetoothService.STATE_LOST) {
				// A lost link and any other failure get different dialogs; the progress dialog
				// closes because no data will come.
				this.showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				progressDialog.dismiss();
			} else {
				this.showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
				progressDialog.dismiss();
			}
		}
	}

	public void register() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("carReadyStatAction");
		// The action is read now; a later change to getDataAction does not change the filter.
		intentfilter.addAction(GetHandleInfo.getDataAction);
		registerReceiver(carReadyStatReceiver, intentfilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		unregisterReceiver(carReadyStatReceiver);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.bluetooth_fail_info)
						.setPositiveButton(R.string.car_data_choice_dialog_ok,
								new DialogInterface.OnClickListener() {

									// Does nothing more; pressing the button just closes the
									// dialog.
									public void onClick(
											DialogInterface dialogInterface, int which) {
									}
								}).create();
				break;
			case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.bluetooth_break_off_fail_info)
						.setPositiveButton(R.string.car_data_choice_dialog_ok,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialogInterface, int which) {
									}
								}).create();

				break;
			default:
				// Any other id yields no dialog.
				dialog = null;
				break;
		}
		return dialog;
	}

}
