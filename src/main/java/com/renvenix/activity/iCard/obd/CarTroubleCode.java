/*
 * Lists the car's trouble codes and lets the user clear them. onCreate shows a progress dialog and
 * registers a receiver. onStart checks the shared Bluetooth service and either writes a request or
 * shows a connection alert. A carTroubleCodeAction broadcast then fills the list from
 * DataInfoHandle.troubleCodeList and dismisses the progress dialog. The clear button writes a
 * second command; when a broadcast arrives with GetHandleInfo.clearTroubleCode non-empty, a
 * success or failure alert follows, and confirming success empties the list and requests the codes
 * again. Tapping a row opens CarTroubleCodeHelp for that code.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command23;
import com.zenmeno.command.Command24;
import com.zenmeno.data.adapter.TroubleCodeAdapter;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.CarTroubleCodeInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 故障代码
 */

public class CarTroubleCode extends Activity {
	//系统常量
	private static final int CAR_TROUBLE_CLEAR_SUCCESSFUL = 1;
	/**
	 * These are dialog ids for showDialog. Each must be distinct and handled in onCreateDialog,
	 * which returns null for any other id.
	 */
	private static final int CAR_TROUBLE_CLEAR_FAIL = 2;
	private static final int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 3;
	private static final int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 4;

	private ImageButton home_button,trouble_code_clear_button;
	
	private ListView listView;

	private TextView car_ready_prompt_info;
	
	/**
	 * The adapter and the row click listener both use this list. After the first broadcast it is
	 * the same object as DataInfoHandle.troubleCodeList, not a copy.
	 */
	private List<Map<String, CarTroubleCodeInfo>> list = new ArrayList<Map<String,CarTroubleCodeInfo>>();
	
	/**
	 * The progress dialog is built and shown by animation during initUI. The receiver and the
	 * failure paths dismiss it, and the OK button of the clear-success alert shows it again.
	 */
	private ProgressDialog dialog = null;
	private ListAdapter adapter  =null;

	private BluetoothService bluetooth = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_troublecode);
		initUI();
		register();
		// Overwrites the shared static context with this screen, replacing the value
		// CarSelfCheckInfo set.
		GetHandleInfo.context = CarTroubleCode.this;
		initOnClickListener();
	}
	
	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("carTroubleCodeAction");
		registerReceiver(troubleCodeReceiver, intentFilter);
	}
	
	private final BroadcastReceiver troubleCodeReceiver = new BroadcastReceiver() { //接收发送回来的广播，接收故障码数据
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("carTroubleCodeAction".equals(action)) {
				list = DataInfoHandle.troubleCodeList;
				
				// With entries, a new adapter replaces the old one and the empty-list prompt is
				// hidden. With none, the previous adapter stays and the prompt is shown.
				if(list.size() > 0) {
					adapter = new TroubleCodeAdapter(CarTroubleCode.this, list);
				    listView.setAdapter(adapter);
				    car_ready_prompt_info.setVisibility(View.GONE);
				} else {
					car_ready_prompt_info.setVisibility(View.VISIBLE);
				}
				
				// Dismissed on every broadcast, whether or not the list changed, so the progress
				// dialog closes once any reply arrives.
				dialog.dismiss();
				
				// An empty clearTroubleCode means no clear is pending, so a plain refresh shows no
				// alert. The value "1" means the clear succeeded, and any other non-empty value
				// counts as failure.
				if(GetHandleInfo.clearTroubleCode.equals("")) {
					return;
				} else {
					if(GetHandleInfo.clearTroubleCode.equals("1")) {
						showDialog(CAR_TROUBLE_CLEAR_SUCCESSFUL);
					} else {
						showDialog(CAR_TROUBLE_CLEAR_FAIL);
					}
				}
				
			}
		}
	};
	
	private void executeCommand() {
		Command command;
		if("2".equals("1")) {
			command = new Command23(this);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
		} else {
			// A request is written only when getStartStat() is 2 and the state is connected. Every
			// other combination shows one of two alerts (the break-off alert for STATE_LOST) and
			// dismisses the progress dialog, since no request was written.
			if(bluetooth.getStartStat() == 2) {
				if(bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
					command = new Command23(this);
					MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
				} else if(bluetooth.getState() == BluetoothService.STATE_LOST) {
					showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
					dialog.dismiss();
				} else {
					showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
					dialog.dismiss();
				}
			} else {
				if(bluetooth.getState() == BluetoothService.STATE_LOST) {
					showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
					dialog.dismiss();
				} else {
					showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
					dialog.dismiss();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must be fetched before executeCommand, which dereferences it.
		bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		executeCommand();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void initUI() {
		car_ready_prompt_info = (TextView) findViewById(R.id.car_ready_prompt_info);
		car_ready_prompt_info.setVisibility(View.GONE);
		
		home_button = (ImageButton) findViewById(R.id.trouble_home);
		trouble_code_clear_button = (ImageButton) findViewById(R.id.trouble_code_clear_button);

		listView = (ListView) findViewById(R.id.data_list);
		adapter = new TroubleCodeAdapter(CarTroubleCode.this, list);
		listView.setAdapter(adapter);
		// A tap opens the help of that code, looked up by the query the row shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarTroubleCode.this, CarTroubleCodeHelp.class);
				intent.putExtra("query", list.get(position).get("troubleCode").getTroubleQuery());
				startActivity(intent);
			}
		});
		// The progress dialog is shown here, in onCreate, before onStart sends the request it
		// waits for.
		animation();
	}

	private void animation() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.data_load_info));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void initOnClickListener() {
		
		home_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				// -1 is Activity.RESULT_OK, and the intent carries no extras.
				setResult(-1, intent);
				finish();
			}
		});
		
		// Writes the clear command. The receiver later reports the outcome by reading
		// GetHandleInfo.clearTroubleCode.
		trouble_code_clear_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Command command;
				if("2".equals("1")) {
					command = new Command24(CarTroubleCode.this);
					MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
				} else {
					 command = new Command24(CarTroubleCode.this);
					MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
				}
			}
		});
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(troubleCodeReceiver);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.bluetooth_fail_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.bluetooth_break_off_fail_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		case CAR_TROUBLE_CLEAR_SUCCESSFUL: //故障字清除成功
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.car_trouble_clear_success_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// Resetting the flag first keeps the refresh broadcast from
									// showing the success alert again. Clearing list also empties
									// DataInfoHandle.troubleCodeList, because list refers to that
									// list once a broadcast has arrived.
									GetHandleInfo.clearTroubleCode = "";
									list.clear();
								    ListAdapter adapter = new TroubleCodeAdapter(CarTroubleCode.this, list);
								    listView.setAdapter(adapter);  
									//重新更新一下数据
									ExcuteCommandThread executeThread = new ExcuteCommandThread();
									executeThread.start();
									// The progress dialog is shown again before the queued
									// executeCommand runs. It is closed by the refresh broadcast,
									// or by executeCommand if the connection check fails.
									CarTroubleCode.this.dialog.show();
								}
							}).create();
			break;
		case CAR_TROUBLE_CLEAR_FAIL: //故障字清除失败
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.car_trouble_clear_fail_info)
			.setPositiveButton(R.string.car_data_choice_dialog_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Only the flag is reset; the list keeps the codes from the last
							// broadcast.
							GetHandleInfo.clearTroubleCode = "";
						}
					}).create();
			
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/**
	 * The thread's only work is to post executeCommand back to the UI thread. As a result, the
	 * call runs after the current dialog click handler has returned.
	 */
	class ExcuteCommandThread extends Thread {
		@Override
		public void run() {
			super.run();
			// executeCommand may show dialogs, so it runs on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					executeCommand();
				}
			});
		}
	}
}
