/*
 * Screen that sends command 25 over the shared Bluetooth connection and lists every value the
 * device reports back. A progress dialog opens during setup and closes when either the reply
 * broadcast arrives or the connection check fails. The reply arrives as an
 * "allDataStreamPidsAction" broadcast. The receiver then reads DataInfoHandle.allDataStream and
 * rebinds the list, or shows a not-ready prompt if that list is empty. PIDFlag is set to true just
 * before the send and cleared in onPause. The receiver is registered in onCreate and unregistered
 * in onDestroy.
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
import com.zenmeno.command.Command25;
import com.zenmeno.data.adapter.FreezeDataAdapter;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.DataInfo;
import com.zenmeno.util.PIDFlag;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllDataStream extends Activity {

	private TextView showdata_title;
	/**
	 * Starts empty for the first adapter. The receiver later replaces it with the
	 * DataInfoHandle.allDataStream list itself.
	 */
	private List<Map<String, DataInfo>> list = new ArrayList<Map<String, DataInfo>>();
	private ListView listView = null;
	private ListAdapter adapter = null;

	/**
	 * Dialog ids for onCreateDialog. One is for a lost connection, the other for any other state
	 * that is not ready.
	 */
	private static final int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 3;
	private static final int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 4;

	/**
	 * Created in animation() during initUI. Each path in executeCommand and the receiver dismisses
	 * it.
	 */
	private ProgressDialog dialog = null;
	private BluetoothService bluetooth = null;
	private ImageButton home_button;
	private TextView car_ready_prompt_info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: initUI creates the loading dialog that executeCommand may dismiss.
		// register runs before the command is sent so the reply broadcast is not missed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.alldatastream_layout);
		// Stores this activity in a static field that GetHandleInfo reads.
		GetHandleInfo.context = AllDataStream.this;
		initUI();
		initOnClickListener();
		register();
		executeCommand();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}

	public void register(){
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action checked in the receiver exactly, or the reply will not reach it.
		intentFilter.addAction("allDataStreamPidsAction");
		registerReceiver(allDataStreamReceiver, intentFilter);
	}
	
	private void executeCommand(){
		// Access over Wi-Fi is "1"; this build always uses Bluetooth
		final String accessStyle = "2";
		if ("1".equals(accessStyle)) {
			Command commandobj = new Command25(AllDataStream.this);
			MainControlInfo.GetInstance().getWiFiClientInstance()
					.send(commandobj.ComposerCommand(""));
		} else {
			// 连接蓝牙
			bluetooth = MainControlInfo.GetInstance()
					.getBluetoothServiceInstance();
			// A send happens only when both checks pass. If the state is STATE_LOST, the break-off
			// dialog is shown; any other state gets the general failure dialog. In both failure
			// paths the progress dialog is closed because no reply is coming.
			if (bluetooth.getStartStat() == 2
					&& bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
				// the 25 reply then asks for all supported values (handle25)
				PIDFlag.setFlag(true);
				Command commandobj = new Command25(AllDataStream.this);
				MainControlInfo.GetInstance()
						.getBluetoothServiceInstance()
						.write(commandobj.ComposerCommand(""));
			} else if(bluetooth.getState() == BluetoothService.STATE_LOST){
				showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				dialog.dismiss();
			}else {
				showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
				dialog.dismiss();
			}
		}
	}

	private void initUI() {
		showdata_title = (TextView) findViewById(R.id.showdata_title);
		car_ready_prompt_info = (TextView) findViewById(R.id.car_ready_prompt_info);
		car_ready_prompt_info.setVisibility(View.GONE);
		home_button = (ImageButton) findViewById(R.id.freeze_home);
		listView = (ListView) findViewById(R.id.data_list);
		// The list is empty at first, so the screen shows no rows until the broadcast arrives.
		adapter = new FreezeDataAdapter(AllDataStream.this, list);
		listView.setAdapter(adapter);
		animation();
	}

	private void animation() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.data_load_info));
		dialog.setIndeterminate(true);
		// Being cancelable means the user can close the loading dialog with Back before the reply
		// arrives.
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public void initOnClickListener(){
		home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty intent to whichever activity started this one.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		// Clears the flag set before the command was sent, each time the screen loses the
		// foreground.
		PIDFlag.setFlag(false);
		super.onPause();
	}

	private final BroadcastReceiver allDataStreamReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("allDataStreamPidsAction".equals(action)) {
				// A new adapter is built because the old one still holds the previous list object.
				list = DataInfoHandle.allDataStream;
				if (list.size() > 0) {
					adapter = new FreezeDataAdapter(AllDataStream.this, list);
					listView.setAdapter(adapter);
				} else {
					// An empty reply makes the prompt visible; initUI hid it.
					car_ready_prompt_info.setVisibility(View.VISIBLE);
				}
				// The dialog closes whether or not data arrived.
				dialog.dismiss();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register() call in onCreate.
		unregisterReceiver(allDataStreamReceiver);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both alerts have an OK button that only dismisses. An unknown id returns null.
		Dialog dialogOut = null;
		switch (id) {
		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
			dialogOut = new AlertDialog.Builder(this)
					.setTitle(R.string.bluetooth_fail_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
			dialogOut = new AlertDialog.Builder(this)
					.setTitle(R.string.bluetooth_break_off_fail_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		}
		return dialogOut;
	}
}
