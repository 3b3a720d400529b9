/*
 * A system settings screen for choosing which Bluetooth device the app stores. Each onStart
 * reloads the stored name and MAC and fetches the shared BluetoothService. Tapping the setup row
 * builds a pick list from the stored device plus the adapter's bonded devices and shows it as a
 * single-choice dialog. Confirming a row that differs from the preselected one writes its MAC and
 * name through BluetoothSetup and updates the label. Dialogs 0 to 3 are removed before each
 * showDialog, so they are rebuilt from the current fields.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.sqlite.persister.BluetoothSetup;
import com.zenmeno.sqlite.persister.SoftDeclarationInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 系统设置
 * 
 */
public class SysSetUp extends Activity {

	private ImageButton car_information_home_button;
	private TextView sys_setup_bluetooth_name;
	private LinearLayout sys_setup_bluetooth_setup_onclick,
			sys_setup_bluetooth_partnership_onclick;
	/**
	 * Each pick-list row is a map with bluetooth_name and bluetooth_mac keys. When a stored device
	 * exists, it takes index 0.
	 */
	ArrayList<HashMap<String, String>> bluetoothSelector = new ArrayList<HashMap<String, String>>();
	/**
	 * -1 means no row is preselected; 0 means the stored device is preselected as the first row.
	 */
	int defaultSelectItem = -1;
	/**
	 * Updated by the single-choice listener and read by the confirm button; it is reset to
	 * defaultSelectItem each time the list is rebuilt.
	 */
	int selectItem = -1;
	private BluetoothService bluetooth;
	private String bluetooth_name;
	private String bluetooth_mac;
	private String disclaimer_info;
	/**
	 * The row labels for dialog 2, rebuilt in CreateBindBluetoothSelector just before that dialog
	 * is recreated.
	 */
	String items[];

	private static final int DIALOG_SET_BLUETOOTH_NAME = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetooth = null;
		bluetooth_name = "";
		bluetooth_mac = "";
		disclaimer_info = "";
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_syssetup);
		initUI();
		initOnClickListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading in onStart refreshes the label whenever the screen becomes visible again, for
		// example after returning from the system Bluetooth settings.
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化数据库查询内容
	 */
	private void initData() {
		bluetooth = MainControlInfo.GetInstance()
				.getBluetoothServiceInstance();
		// This local name hides the BluetoothService field for the rest of the method; the field
		// was already set on the line above.
		BluetoothSetup bluetooth = new BluetoothSetup();
		Cursor c = bluetooth.queryBluetoothInfo();
		c.moveToFirst();
		bluetooth_name = c.getString(c
				.getColumnIndex("bluetooth_name"));
		bluetooth_mac = c.getString(c
				.getColumnIndex("bluetooth_mac"));

		Log.i("bluetooth", "bluetooth_name:" + bluetooth_name);
		// An empty or null stored name leaves the label's layout text unchanged.
		if (bluetooth_name != null && !bluetooth_name.equals("")) {
			sys_setup_bluetooth_name.setText(bluetooth_name);
		}
		if(c != null){
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * 初始化数据库更新内容
	 */
	private void updateSoftData(String flag) {
		SoftDeclarationInfo soft = new SoftDeclarationInfo();
		soft.updateSoftDeclarationInfo(flag);
	}

	// 初始化UI

	public void initUI() {
		car_information_home_button = (ImageButton) findViewById(R.id.car_information_home_button);
		sys_setup_bluetooth_name = (TextView) findViewById(R.id.sys_setup_bluetooth_name);
		sys_setup_bluetooth_setup_onclick = (LinearLayout) findViewById(R.id.sys_setup_bluetooth_setup_onclick);
		sys_setup_bluetooth_partnership_onclick = (LinearLayout) findViewById(R.id.sys_setup_bluetooth_partnership_onclick);
	}

	// 初始化监听事件

	public void initOnClickListener() {
		car_information_home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// -1 is Activity.RESULT_OK, returned with an empty intent.
				SysSetUp.this.setResult(-1, intent);
				finish();
			}
		});

		sys_setup_bluetooth_setup_onclick
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CreateBindBluetoothSelector();
					}

				});

		sys_setup_bluetooth_partnership_onclick
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Opens the platform Bluetooth settings screen by explicit package and
						// class name, for pairing devices.
						intent.setAction("android.intent.action.MAIN")
								.setClassName("com.android.settings",
										"com.android.settings.bluetooth.BluetoothSettings");
						startActivity(intent);
					}
				});

	}

	/**
	 * 蓝牙
	 */
	private void CreateBindBluetoothSelector() {
		// Reloads the stored device and the service first, so the list and the adapter check use
		// current values.
		initData();
		if (bluetooth.getmAdapter() == null) {
			removeDialog(0);
			showDialog(0);
		} else {
			Set<BluetoothDevice> setBluetoothDevice = bluetooth.getmAdapter()
					.getBondedDevices();
			// An adapter that is off may give no set at all; that lists no bonded device.
			if (setBluetoothDevice == null) {
				setBluetoothDevice = new HashSet<BluetoothDevice>();
			}
			// && binds tighter than ||, so the list is shown when there are bonded devices or the
			// service reports a non-empty MAC; otherwise dialog 1 is shown.
			if (setBluetoothDevice != null && setBluetoothDevice.size() != 0
					|| !bluetooth.getMAC().equals("")) {
				defaultSelectItem = -1;
				bluetoothSelector.clear();
				// The stored device is added only when both its name and its MAC are non-empty,
				// and it then becomes the preselected row 0.
				if (!bluetooth_name.equals("") && !bluetooth_mac.equals("")) {
					HashMap<String, String> selector = new HashMap<String, String>();
					selector.put("bluetooth_name", bluetooth_name);
					selector.put("bluetooth_mac", bluetooth_mac);
					bluetoothSelector.add(selector);
					defaultSelectItem = 0;
				}
				selectItem = defaultSelectItem;
				Iterator<BluetoothDevice> itr = setBluetoothDevice.iterator();
				while (itr.hasNext()) {
					BluetoothDevice bd = itr.next();
					// Bonded devices whose address equals the stored MAC are skipped so the stored
					// device is not listed twice. For example, stored A with bonded {A, B} gives
					// rows [stored A, B], preselected at 0.
					if (!bluetooth_mac.equals(bd.getAddress())) {
						HashMap<String, String> selector = new HashMap<String, String>();
						selector.put("bluetooth_mac", bd.getAddress());
						selector.put("bluetooth_name", bd.getName());
						bluetoothSelector.add(selector);
					}
				}

				items = new String[bluetoothSelector.size()];
				for (int i = 0; i < bluetoothSelector.size(); i++) {
					items[i] = bluetoothSelector.get(i).get("bluetooth_name");
				}
				// removeDialog drops the cached dialog so onCreateDialog builds a new one from the
				// fresh items and defaultSelectItem.
				removeDialog(2);
				showDialog(2);
			} else {
				removeDialog(1);
				showDialog(1);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(SysSetUp.this)
					.setIcon(R.drawable.ui_lefticon)
					.setTitle(R.string.car_sys_setup_bluetooth_setup_attention_info)
					.setMessage(
							getString(R.string.car_sys_setup_bluetooth_setup_message_info1))
					.setPositiveButton(
							getString(R.string.car_sys_main_confirm_info),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

			break;
		case 1:
			dialog = new AlertDialog.Builder(SysSetUp.this)
					.setIcon(R.drawable.ui_lefticon)
					.setTitle(R.string.car_sys_setup_bluetooth_setup_attention_info)
					.setMessage(
							getString(R.string.car_sys_setup_bluetooth_setup_message_info2))
					.setPositiveButton(
							getString(R.string.car_sys_main_confirm_info),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

			break;
		case 2:
			dialog = new AlertDialog.Builder(SysSetUp.this)
					.setTitle(R.string.car_sys_setup_bluetooth_setup_title1_info)
					.setSingleChoiceItems(items, defaultSelectItem,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									Log.i("choice", whichButton + "");
									// Only records the choice; nothing is saved until the positive
									// button is pressed.
									selectItem = whichButton;

								}
							})
					.setPositiveButton(
							getString(R.string.car_sys_main_confirm_info),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Log.i("choice", selectItem + "");
									// -1 remains only when nothing was preselected and the user
									// tapped no row.
									if (selectItem == -1) {// 没有选择
										showDialog(4);
									} else {
										// Re-confirming the preselected stored device writes
										// nothing and shows no completion dialog. Choosing row 1
										// when the default is 0 saves row 1's MAC and name.
										if (defaultSelectItem != selectItem) {
											BluetoothSetup set = new BluetoothSetup();
											set.updateBluetoothInfo(
													bluetoothSelector.get(
															selectItem).get(
															"bluetooth_mac"),
													bluetoothSelector.get(
															selectItem).get(
															"bluetooth_name"));
											sys_setup_bluetooth_name
													.setText(bluetoothSelector
															.get(selectItem)
															.get("bluetooth_name"));
											// The completion dialog is rebuilt and shown after the
											// write and the label update.
											removeDialog(3);
											showDialog(3);
										}
									}
								}
							})
					.setNegativeButton(
							getString(R.string.car_sys_main_cancel_info),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

			break;
		case 3:
			dialog = new AlertDialog.Builder(SysSetUp.this)
					.setTitle(R.string.car_sys_setup_bluetooth_setup_finish_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

			break;
		// Shown when confirm is pressed with no row chosen; unlike 0 to 3, it is shown without
		// being removed first.
		case 4:
			dialog = new AlertDialog.Builder(SysSetUp.this)
					.setTitle(R.string.car_sys_setup_bluetooth_setup_choice_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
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
