/*
 * Builds a text diagnosis report for the selected car over a Bluetooth link: a header with car
 * model, a VIN read from a local file and the detection time, then fault codes, PID readings
 * checked against ranges, readiness states and freeze-frame values. onCreate shows a progress
 * dialog and starts a worker thread that registers a broadcast receiver and then writes four
 * commands, spaced by sleeps. Broadcasts carrying the four registered actions each append one
 * section to the shared buffer sb and to the matching section string. The freeze-frame broadcast
 * puts the text on screen and closes the dialog, and a second thread closes it after 23 seconds
 * regardless. On destroy the receiver is unregistered if a shared-preference flag says it was
 * registered, and the sections are saved as history while the link is still connected.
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
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command23;
import com.zenmeno.command.Command26;
import com.zenmeno.command.Command27;
import com.zenmeno.command.Command29;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.CarTroubleCodeInfo;
import com.zenmeno.module.DataInfo;
import com.zenmeno.module.ReadyStatInfo;
import com.zenmeno.sqlite.persister.CarDiagnosisInfo;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.util.Tool;
import com.garnetor.control.MainControlInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import launch.x431.SerarchPidHelp;

/**
 * 汽车诊断报告界面
 * 
 * */
public class CarDiagnoseReport extends Activity {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 3;
	private static final int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 4;

	private List<Map<String, ReadyStatInfo>> readyList = new ArrayList<Map<String, ReadyStatInfo>>();
	/**
	 * Replaced by the static lists of DataInfoHandle each time the matching broadcast arrives.
	 */
	private List<Map<String, DataInfo>> freezelist = new ArrayList<Map<String, DataInfo>>();
	private List<Map<String, CarTroubleCodeInfo>> carTroublelist = new ArrayList<Map<String, CarTroubleCodeInfo>>();
	/**
	 * Filled from the car_type column in initData; a null value becomes the empty string.
	 */
	private String car_name = "";

	private ProgressDialog progressDialog;

	/**
	 * Taken when the activity is constructed; onDestroy fetches the instance again before checking
	 * its state.
	 */
	private BluetoothService bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();

	private ImageButton car_information_home_button;

	private TextView car_diagnose_report;

	/**
	 * Each section string starts in initUI as a newline plus its heading, gains its results in the
	 * receiver, and is stored as it stands by saveHistoryInfo.
	 */
	private String troubleInfo;

	private String readyInfo;

	private String freezeInfo;

	private String pidValueInfo;

	/**
	 * Header text only; it is also kept in the saved history.
	 */
	private String titleInfo = "";

	String vin = "";
	/**
	 * Everything shown in car_diagnose_report; the header is appended in onCreate and each section
	 * by the receiver, in arrival order.
	 */
	StringBuffer sb = new StringBuffer();

	/**
	 * Each entry holds a "title" and an Integer "value" that the receiver compares with
	 * DataInfoHandle.drawableId.
	 */
	private List<Map<String, Object>> readyList1 = new ArrayList<Map<String, Object>>();

	/**
	 * Must run before any broadcast arrives, because the receiver appends to the section strings
	 * set here.
	 */
	public void initUI() {
		car_information_home_button = (ImageButton) findViewById(R.id.car_information_home_button);
		car_diagnose_report = (TextView) findViewById(R.id.car_diagnose_report);
		troubleInfo = "\n"
				+ getResources().getText(
						R.string.car_self_check_fault_description);
		readyInfo = "\n"
				+ getResources().getText(R.string.car_self_check_ready_description);
		freezeInfo = "\n" + getResources().getText(R.string.freeze_title_description);
		pidValueInfo = "\n" + getResources().getText(R.string.data_stream_description);
	}

	/**
	 * Keeps only digits and dots, dropping signs, letters and units: "12.5km/h" gives "12.5", "-3"
	 * gives "3", "null" gives "". An empty result, or one with two dots, makes Double.valueOf
	 * throw.
	 */
	public static String stringCutNOnum(String str) {
		char[] charStr = str.toCharArray();
		char tmp;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < charStr.length; i++) {
			tmp = charStr[i];
			if (tmp == '.' || Character.isDigit(tmp)) {
				sb.append(tmp);
			}
		}
		return sb.toString();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_car_diagnose_report);
		initUI();
		// Static fields read elsewhere; the action set here is also one of the four the receiver
		// registers for.
		GetHandleInfo.context = this;
		GetHandleInfo.getDataAction = "carDiagnoseAction";
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getText(R.string.reading_data));
		// When the link is down the alert is shown instead of the progress dialog; the worker
		// thread still starts, but executeCommand writes nothing then.
		if (bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
			progressDialog.show();
		} else {
			CarDiagnoseReport.this.showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
		}

		// initData must set car_name before initTitleInfo builds the header, which is put on
		// screen at once.
		initData();
		initTitleInfo();
		car_diagnose_report.setText(sb);
		onClickListener();
		new ExcuteCommandThread().start();
		// The 23-second fallback is started only when the progress dialog was shown.
		if (bluetooth.getState() == BluetoothService.STATE_CONNECTED)
			new StopProgressDialog().start();
	}

	/**
	 * Stores the five section strings through CarDiagnosisInfo; onDestroy is its only caller.
	 */
	private void saveHistoryInfo() {
		CarDiagnosisInfo cdi = new CarDiagnosisInfo();
		cdi.insertCarDiagnosisInfo(troubleInfo, freezeInfo, pidValueInfo,
				readyInfo, titleInfo);
		Log.i("pidValueInfo", pidValueInfo);
	}

	/**
	 * Reads vin.txt from the app's private files. If opening fails, bos stays null and vin stays
	 * ""; if a read fails midway, the bytes read so far are used. Bytes are decoded with the
	 * platform default charset.
	 */
	private void initTitleInfo() {

		FileInputStream inStream = null;
		ByteArrayOutputStream bos = null;
		try {
			inStream = this.openFileInput("vin.txt");
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			inStream.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bos != null) {
			vin = bos.toString();
		}
		Log.i("VIN", "///// :" + vin);
		
		// titleInfo is still empty here, so sb receives just the header; the same text is then
		// stored in titleInfo.
		sb.append(titleInfo
				+ getResources().getText(R.string.car_models)
				+ car_name
				+ "\n"
				+ getResources().getText(R.string.vin_code)
				+ vin
				+ "\n"
				+ getResources().getText(R.string.detection_time)
				+ Tool.getCurrentTime(getResources().getText(R.string.time)
						.toString()) + "\n");
		titleInfo += getResources().getText(R.string.car_models)
				+ car_name
				+ "\n"
				+ getResources().getText(R.string.vin_code)
				+ vin
				+ "\n"
				+ getResources().getText(R.string.detection_time)
				+ Tool.getCurrentTime(getResources().getText(R.string.time)
						.toString()) + "\n";

	}

	@Override
	protected void onDestroy() {
		SharedPreferences preferences = getSharedPreferences("register",
				Context.MODE_APPEND);
		boolean res = preferences.getBoolean("registerFlag", false);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so it runs only after register() has set this flag; the first onStart
		// clears what an earlier screen left.
		if (res) {
			unregisterReceiver(carSelfCheckInfoReceiver);
		}
		// History is saved only if the link is still connected when the screen closes.
		bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		if (bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
			saveHistoryInfo();
		}
		super.onDestroy();
	}

	/**
	 * Takes car_type from the first row of the car table, then closes the cursor and the database
	 * through MainControlInfo.
	 */
	private void initData() {
		CarInfo car = new CarInfo();
		Cursor c = car.queryCarInfo();
		c.moveToFirst();
		car_name = c.getString(c.getColumnIndex("car_type"));
		if (car_name == null || car_name.equals("")) {
			car_name = "";
		}
		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	private void onClickListener() {
		// The home button ends the screen with RESULT_CANCELED.
		car_information_home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	/**
	 * Runs on the worker thread. The flag is committed true so that onDestroy knows
	 * unregisterReceiver is allowed.
	 */
	public void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("carTroubleCodeAction");
		intentFilter.addAction("carReadyStatAction");
		intentFilter.addAction("freezeFrameAction");
		intentFilter.addAction("carDiagnoseAction");
		registerReceiver(carSelfCheckInfoReceiver, intentFilter);
		SharedPreferences preferences = getSharedPreferences("register",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("registerFlag", true);
		editor.commit();
	}

	/**
	 * Each branch reads a static list or value set from DataInfoHandle or DataInfoObtain and
	 * appends a section; a repeated broadcast appends its section again.
	 */
	private final BroadcastReceiver carSelfCheckInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Each fault becomes "\n<n>:<description> (<id><status>)"; with no status the id
				// is followed directly by ")". troubleInfo already begins with "\n", so it is
				// appended without the blank line the other sections get.
				if ("carTroubleCodeAction".equals(action)) {
					StringBuffer troubleTemp = new StringBuffer();
					carTroublelist = DataInfoHandle.troubleCodeList;

					if (carTroublelist.size() != 0) {

						for (int i = 0; i < carTroublelist.size(); i++) {
							CarTroubleCodeInfo ctci = carTroublelist.get(i).get(
									"troubleCode");
							troubleTemp.append("\n" + (i + 1) + ":"
									+ ctci.getTroubleCodeDescription() + " ("
									+ ctci.getTroubleCodeId());
							if (ctci.getTroubleCodeStat() != null
									&& !ctci.getTroubleCodeStat().equals("")) {
								troubleTemp.append(ctci.getTroubleCodeStat()
										+ ")");
							} else {
								troubleTemp.append(")");
							}
						}
						troubleInfo += troubleTemp.toString();
					} else {
						troubleInfo += getResources().getText(
								R.string.no_car_self_check_fault_info);
					}
					sb.append(troubleInfo);
					Log.i("CarSelfCheckInfo", "carTroublelist:"
							+ carTroublelist.size());
				}

				// For each PID in showQueryPid the value comes from the intent extra keyed by that
				// PID, or "null" when missing or empty.
				if ("carDiagnoseAction".equals(action)) {
					List<String> list = DataInfoObtain.showQueryPid;
					StringBuffer sbf = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						String value = "";
						if (intent.getExtras().getString(list.get(i)) != null
								&& !intent.getExtras().getString(list.get(i))
										.equals("")) {
							value = intent.getExtras().getString(list.get(i));
						} else {
							value = "null";
						}

						String[] arr = new SerarchPidHelp(CarDiagnoseReport.this)
								.getStringArray(list.get(i), 3);

						String strMax = "";
						String strMin = "";

						String[] arrSplit = null;
						// Only lookup rows with exactly four comma-separated fields are reported;
						// the first field is the name and the fourth is "max|min".
						arrSplit = arr[0].split(",");

						if (arrSplit.length == 4) {
							sbf.append("\n" + arrSplit[0] + "\uff1a");
							arrSplit = arrSplit[3].split("\\|");
							strMax = arrSplit[0];
							strMin = arrSplit[1];
							// With max "100", min "0": value "50" gives 100 > 50, identify5; value
							// "120" gives 100 > 120 false, then 0 < 120, identify4. Value "-5" is
							// cut to "5", so identify5.
							try {
								// Values pass through stringCutNOnum before comparison, so a
								// missing value ("null" becomes "") makes Double.valueOf throw,
								// and only the range and value below are appended, no verdict.
								if (Double.valueOf(stringCutNOnum(strMax)) > Double
										.valueOf(stringCutNOnum(value))) {
									sbf.append(getResources().getText(
											R.string.car_self_check_identify5));
								} else if (Double.valueOf(stringCutNOnum(strMin)) < Double
										.valueOf(stringCutNOnum(value))) {
									sbf.append(getResources().getText(
											R.string.car_self_check_identify4));
								} else {
									sbf.append(getResources().getText(
											R.string.car_self_check_identify1));
								}
							} catch (Exception e) {
							}

							sbf.append("\n\t"
									+ getResources().getText(
											R.string.car_self_check_identify6)
									+ strMax + "-" + strMin);
							sbf.append("\n\t"
									+ getResources().getText(
											R.string.car_self_check_identify7)
									+ value);
						}
					}
					// pidValueInfo keeps its heading and gains the new lines; sb receives the
					// whole accumulated string after a blank line.
					pidValueInfo += sbf.toString();

					sb.append((("\n\n" + pidValueInfo)));
				}

				// Each entry's Integer is matched against the first three drawableId values; an
				// entry matching none is skipped.
				if ("carReadyStatAction".equals(action)) {
					StringBuffer readyTemp = new StringBuffer();
					readyList1 = DataInfoHandle.prepareConditions;
					if (readyList1.size() != 0) {
						// numbering only counts entries with a known status
						int index = 1;
						for (int i = 0; i < readyList1.size(); i++) {
							int integer = (Integer) readyList1.get(i)
									.get("value");
							if (integer == DataInfoHandle.drawableId[0]) {

								readyTemp.append(("\n" + index++ + ":"
										+ readyList1.get(i).get("title")) + " ("
										+ getResources()
												.getText(
														R.string.car_ready_stat_identify)
										+ ")");
							} else if (integer == DataInfoHandle.drawableId[1]) {
								readyTemp
										.append(("\n" + index++ + ":"
												+ readyList1.get(i).get("title"))
												+ " ("
												+ getResources()
														.getText(
																R.string.car_ready_stat_identify1)
												+ ")");
							} else if (integer == DataInfoHandle.drawableId[2]) {
								readyTemp
										.append(("\n" + index++ + ":"
												+ readyList1.get(i).get("title"))
												+ " ("
												+ getResources()
														.getText(
																R.string.car_ready_stat_identify2)
												+ ")");
							}
						}
						readyInfo += readyTemp.toString();
					} else {
						readyInfo += getResources().getText(
								R.string.no_car_ready_stat_title);
					}
					sb.append(("\n\n" + readyInfo));
					Log.i("CarSelfCheckInfo",
							"readyList:" + readyList1.size());
				}

				// Each frame becomes "\n<n>:<name> (<value><unit>)". This branch is the only one
				// that refreshes the text view, so earlier sections appear on screen when it
				// arrives.
				if ("freezeFrameAction".equals(action)) {
					StringBuffer freezeTemp = new StringBuffer();

					freezelist = DataInfoHandle.freezeList;
					if (freezelist.size() != 0) {
						for (int i = 0; i < freezelist.size(); i++) {
							DataInfo di = freezelist.get(i).get("datainfo");

							freezeTemp.append("\n" + (i + 1) + ":"
									+ di.getChinaName() + " ("
									+ di.getValue() + di.getUnitName() + ")");
						}
						freezeInfo += freezeTemp.toString();
					} else {
						freezeInfo += getResources().getText(
								R.string.no_car_self_check_freeze_info);
					}
					sb.append(("\n\n" + freezeInfo));
					car_diagnose_report.setText(sb.toString());
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

			}
		}
	};

	/** Set by the first onStart: a return to this screen keeps the flag its own register() set. */
	private boolean started = false;

	@Override
	protected void onStart() {
		super.onStart();
		if (started) {
			return;
		}
		started = true;
		SharedPreferences preferences = getSharedPreferences("register",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		// commit writes synchronously, so the flag is false well before the worker thread's
		// register() sets it about 2.5 seconds later.
		editor.putBoolean("registerFlag", false);
		editor.commit();
	}

	/**
	 * Waits 2000 ms, registers the receiver, waits 500 ms, then runs executeCommand, so the first
	 * write comes about 2500 ms after start.
	 */
	class ExcuteCommandThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			register();

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			executeCommand();
		}
	}

	private void executeCommand() {
		String communication = "2";
		if ("1".equals(communication)) {
			Command command = new Command23(CarDiagnoseReport.this);
			MainControlInfo.GetInstance().getWiFiClientInstance()
					.send(command.ComposerCommand(""));
		} else if (bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
			executeTrouble();
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			executePid();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			executeReady();
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			executeFreeze();

		} else if (bluetooth.getState() == BluetoothService.STATE_LOST) {
			// executeCommand runs on the worker thread, so the dialog is posted to the handler
			// created on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					CarDiagnoseReport.this
							.showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				}
			});

		}
	}

	/**
	 * Each execute method builds its command with an empty payload and writes the composed bytes
	 * to the current Bluetooth service instance.
	 */
	private void executeTrouble() {
		Command command = new Command23(CarDiagnoseReport.this);
		MainControlInfo.GetInstance().getBluetoothServiceInstance()
				.write(command.ComposerCommand(""));
	}

	private void executeReady() {
		Command command = new Command29(CarDiagnoseReport.this);
		MainControlInfo.GetInstance().getBluetoothServiceInstance()
				.write(command.ComposerCommand(""));
	}

	private void executeFreeze() {
		Command command = new Command26(CarDiagnoseReport.this);
		MainControlInfo.GetInstance().getBluetoothServiceInstance()
				.write(command.ComposerCommand(""));
	}

	/**
	 * Refreshes showQueryPid with the interval PIDs, then sends all PID strings joined with no
	 * separator as the Command27 payload; the receiver later reads the same static list to label
	 * the replies. An empty or null list sends nothing.
	 */
	private void executePid() {
		DataInfoObtain.getInstance(CarDiagnoseReport.this).getShowPid(
				DataInfoObtain.intervalPid);
		List<String> list = DataInfoObtain.showQueryPid;
		if (list == null || list.size() == 0) {
			return;
		}
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sbf.append(list.get(i));
		}
		Command command = new Command27(CarDiagnoseReport.this);
		MainControlInfo.GetInstance().getBluetoothServiceInstance()
				.write(command.ComposerCommand(sbf.toString()));
	}

	/**
	 * Fallback that closes the progress dialog 23 seconds after start if the freeze-frame
	 * broadcast has not already done so.
	 */
	class StopProgressDialog extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				sleep(23000);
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
	}

	/**
	 * Both dialogs are a title with an OK button whose handler does nothing, so OK only closes it;
	 * an unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
			builder = new AlertDialog.Builder(this);
			dialog = builder
					.setTitle(R.string.bluetooth_fail_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
			builder = new AlertDialog.Builder(this);
			dialog = builder
					.setTitle(R.string.bluetooth_break_off_fail_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		}
		return dialog;
	}

	final Handler handler = new Handler();

	/**
	 * Back finishes the screen and consumes the key; other keys return false so default handling
	 * continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}

}
