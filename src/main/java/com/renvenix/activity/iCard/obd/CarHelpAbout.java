/*
 * An Android screen for help, the software declaration, car data explanations and app and hardware
 * upgrades, driven by a four-page ViewFlipper and a second flipper for data lists and their
 * descriptions. onCreate reads the stored declaration flag, binds views and adapters, registers a
 * broadcast receiver and asks the Bluetooth device for its version; the receiver then shows the
 * version text it gets back. The hardware upgrade sends a command over Bluetooth, may start a
 * timer that drops and rebuilds the link, and reports progress and outcome through an EventHandler
 * that redraws managed dialogs.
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
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command2b;
import com.zenmeno.command.Command2d;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.adapter.DataInfoAdapter;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.hardware.upgrade.HardwareUpgradeFile;
import com.zenmeno.module.DataInfo;
import com.zenmeno.sqlite.persister.HardWareUpgradeInfo;
import com.zenmeno.sqlite.persister.SoftDeclarationInfo;
import com.zenmeno.register.Register;
import com.zenmeno.updata.AppUpdate;
import com.zenmeno.util.HandlerTool;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import launch.x431.SerarchPidHelp;

/**
 * Activity whose click listeners switch flipper pages and whose upgrade flow shares state with a
 * timer thread and a handler through instance fields.
 */
public class CarHelpAbout extends Activity {
	private ImageButton sys_setup_soft_declaration_button;
	private ImageButton sys_setup_soft_upgrade_button;// 升级
	private ImageButton sys_setup_help_button;

	private ImageButton car_information_data_left_button, car_information_data_button;

	private ViewFlipper vf;
	private ViewFlipper car_information_data_details;// 车辆资料详情和数据详情切换
	private TextView sys_setup_soft_upgrade_hardware_name_version;// 硬件名称和版本
	private TextView sys_setup_hardware_upgrade_hardware_name_version;
	private LinearLayout sys_setup_soft_upgrade_telephone_onclick;
	private LinearLayout sys_setup_soft_upgrade_hardware_onclick;
	private LinearLayout car_information_data_content_left_button, car_information_data_content_right_button,
			car_information_data_content_center_button;

	private LinearLayout car_information_data_content_left_button1, car_information_data_content_right_button1,
			car_information_data_content_center_button1;
	private TextView disclaimer_text;
	private TextView car_information_data_description;// 车辆资料详情解释說明
	private LinearLayout car_help_car_data_explicate_onclick;// 車輛資料本使

	private LinearLayout soft_declaration_display_set_onclick;
	private ListView data_list_fuel, data_list_performance, data_list_engine;
	private ImageButton car_information_home_button;
	private TextView help_text;
	private ImageView soft_declaration_display_stat_image;
	/**
	 * Managed dialog id for the one-button notice whose title comes from attentionInfo.
	 */
	private static final int CAR_UPGRADE_INFO = 3;
	/**
	 * Stored software declaration flag; "0" shows the white image, any other value the green one.
	 */
	private String info;
	private static final boolean D = false;
	// 硬件升级
	protected static final int HARD_UPGRADE_DIALOG = 1;
	// 软件升级
	protected static final int SOFT_UPGRADE_DIALOG = 0;
	/**
	 * Read from the database before each hardware upgrade; "0" makes the click start the progress
	 * dialog and the Bluetooth reconnection timer.
	 */
	private String hardwareupgradestat = "0";// 硬件升级状态
	/**
	 * Reconnection attempt counter for the timer; it starts at 1 and the timer reports failure
	 * once it reaches 3.
	 */
	private int count = 1;

	TextView hardware_upgrade_percent1;
	TextView hardware_upgrade_percent2;
	ProgressBar hardware_progress_progressbar;

	TextView soft_upgrade_percent1;
	TextView soft_upgrade_percent2;
	ProgressBar soft_upgrade_progress;
	String[] items;
	TextView sdcard_path;
	ArrayList<HashMap<String, String>> bluetoothSelector = new ArrayList<HashMap<String, String>>();
	int defaultSelectItem = -1;
	int selectItem = -1;
	/**
	 * Index of the data list last tapped (0 performance, 1 fuel, 2 engine), used to return the
	 * details flipper to that child.
	 */
	private int flag = 0;
	/**
	 * Text of the last tapped list item, passed to MyWebView as the "pidValue" extra.
	 */
	private String pidValue = "";

	private BluetoothService bluetooth = null;
	/**
	 * Created on the click handler's looper, so messages sent from the timer thread or through
	 * DataInfoHandle.handler are handled on that thread.
	 */
	private EventHandler mHandler;

	private Timer timer = null;
	/**
	 * True until the timer's first run, which drops the Bluetooth link; later runs only check for
	 * reconnection.
	 */
	private boolean blueFlag = true;
	private ProgressDialog dialogHard;
	private boolean whether_downing_flag = true;// 正在下载标记
	private int byteSize = 0;
	private String attentionInfo = "";
	private String car_hardware_header_flag = "";// 此处用于标记硬件是缩头头或加密头
	/**
	 * Upgrade file length in bytes; maximum of the progress bar and divisor of the percentage.
	 */
	private int fileLength = 0;

	/**
	 * Order matters: initDatainfo fills info before initUI reads it, and getDataAction is set
	 * before register() builds its filter from it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_car_help_about);
		GetHandleInfo.getDataAction = "hardwareVersionAction";
		GetHandleInfo.context = this;
		setProgressBarIndeterminateVisibility(true);
		// 初始化data
		initDatainfo();
		initUI();
		register();
		initOnClickListener();
		executeCommand();
	}

	/**
	 * Resets the version serial flag in GetHandleInfo and sends a Command2d version request over
	 * the shared Bluetooth service; the reply arrives as a broadcast handled by
	 * carHelpaboutReceiver.
	 */
	private void executeCommand() {
		GetHandleInfo.version_serial_flag = 0;
		Command command = new Command2d(this);
		MainControlInfo.GetInstance().getBluetoothServiceInstance()
				.write(command.ComposerCommand("tell me your version."));
	}

	/**
	 * Listens for the action held in GetHandleInfo.getDataAction; unregistered in onDestroy.
	 */
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(GetHandleInfo.getDataAction);
		registerReceiver(carHelpaboutReceiver, filter);
	}

	/**
	 * Shows the hardware version from GetHandleInfo after dropping its first 13 characters; a null
	 * version is passed to setText unchanged.
	 */
	private final BroadcastReceiver carHelpaboutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (GetHandleInfo.getDataAction.equals(action)) {
				if (GetHandleInfo.hardwareVersion != null)
					GetHandleInfo.hardwareVersion = GetHandleInfo.hardwareVersion.substring(13);
				sys_setup_soft_upgrade_hardware_name_version.setText(GetHandleInfo.hardwareVersion);
			}
		}
	};

	/**
	 * Writes the given declaration flag ("0" or "1") to the database through SoftDeclarationInfo.
	 */
	private void updateSoftData(String flag) {
		SoftDeclarationInfo soft = new SoftDeclarationInfo();
		soft.updateSoftDeclarationInfo(flag);
	}

	/**
	 * Reads car_hardware_upgrade_sate_info from the first row into hardwareupgradestat, then
	 * closes the cursor and the shared database.
	 */
	private void queryHardWareUpgradeInfo() {
		HardWareUpgradeInfo hard = new HardWareUpgradeInfo();
		Cursor c = hard.queryHardwareUpgradeInfo();
		c.moveToFirst();
		hardwareupgradestat = c.getString(c.getColumnIndex("car_hardware_upgrade_sate_info"));
		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * Binds views, fills the three data lists from DataInfoObtain, shows "V" plus the Register
	 * version and picks the declaration image from info, which must already be set.
	 */
	public void initUI() {
		sys_setup_hardware_upgrade_hardware_name_version = (TextView) findViewById(R.id.sys_setup_hardware_upgrade_hardware_name_version);
		car_information_home_button = (ImageButton) findViewById(R.id.car_information_home_button);
		sys_setup_help_button = (ImageButton) findViewById(R.id.sys_setup_help_button);
		sys_setup_soft_declaration_button = (ImageButton) findViewById(R.id.sys_setup_soft_declaration_button);
		sys_setup_soft_upgrade_button = (ImageButton) findViewById(R.id.sys_setup_soft_upgrade_button);
		// 控制系统升级：如电话升级，软件升级
		sys_setup_soft_upgrade_telephone_onclick = (LinearLayout) findViewById(R.id.sys_setup_soft_upgrade_telephone_onclick);
		// 控制硬件升级
		sys_setup_soft_upgrade_hardware_onclick = (LinearLayout) findViewById(R.id.sys_setup_soft_upgrade_hardware_onclick);
		car_help_car_data_explicate_onclick = (LinearLayout) findViewById(R.id.car_help_car_data_explicate_onclick);
		vf = (ViewFlipper) findViewById(R.id.sys_setup_details);// 控制系统设置模块的详情的切换
		disclaimer_text = (TextView) findViewById(R.id.soft_declaration_product_info);
		help_text = (TextView) findViewById(R.id.sys_setup_help_content);
		sys_setup_soft_upgrade_hardware_name_version = (TextView) findViewById(R.id.sys_setup_soft_upgrade_hardware_name_version);
		soft_declaration_display_stat_image = (ImageView) findViewById(R.id.soft_declaration_display_stat);
		soft_declaration_display_set_onclick = (LinearLayout) findViewById(R.id.soft_declaration_display_set_onclick);
		disclaimer_text.setText(R.string.disclaimer);
		help_text.setText(R.string.help);
		// 车辆资料
		car_information_data_description = (TextView) findViewById(R.id.car_information_data_description);
		car_information_data_left_button = (ImageButton) findViewById(R.id.car_information_data_left_button);// 车辆信息中资料按钮
		car_information_data_button = (ImageButton) findViewById(R.id.car_information_data_button);// 车辆信息中资料按钮
		car_information_data_details = (ViewFlipper) findViewById(R.id.car_information_data_details);// 车辆信息中资料的详情中页面切换

		car_information_data_content_left_button = (LinearLayout) findViewById(R.id.car_information_data_content_left_button);// 车辆资料内容中的按钮1
		car_information_data_content_right_button = (LinearLayout) findViewById(R.id.car_information_data_content_right_button);// 车辆资料内容中的按钮2
		car_information_data_content_center_button = (LinearLayout) findViewById(R.id.car_information_data_content_center_button);// 车辆资料内容中的按钮3

		car_information_data_content_left_button1 = (LinearLayout) findViewById(R.id.car_information_data_content_left_button1);// 数据详情内容中的按钮1
		car_information_data_content_right_button1 = (LinearLayout) findViewById(R.id.car_information_data_content_right_button1);// 数据详情内容中的按钮2
		car_information_data_content_center_button1 = (LinearLayout) findViewById(R.id.car_information_data_content_center_button1);// 数据详情中内容中的按钮3

		data_list_performance = (ListView) findViewById(R.id.data_list_performance);
		List<Map<String, DataInfo>> list = DataInfoObtain.getInstance(this).getDataInfoPerformancelist();
		DataInfoAdapter performanceAdapter = new DataInfoAdapter(this, list);
		data_list_performance.setAdapter(performanceAdapter);

		data_list_fuel = (ListView) findViewById(R.id.data_list_fuel);
		list = DataInfoObtain.getInstance(this).getDataInfoFuellist();
		DataInfoAdapter fuelAdapter = new DataInfoAdapter(this, list);
		data_list_fuel.setAdapter(fuelAdapter);

		data_list_engine = (ListView) findViewById(R.id.data_list_engine);
		list = DataInfoObtain.getInstance(this).getDataInfoEnginelist();
		DataInfoAdapter engineAdapter = new DataInfoAdapter(this, list);
		data_list_engine.setAdapter(engineAdapter);
		sys_setup_hardware_upgrade_hardware_name_version.setText("V" + new Register(this).getVersion());
		if (info.equals("0")) {
			soft_declaration_display_stat_image.setImageResource(R.drawable.soft_declaration_white_stat);
		} else {
			soft_declaration_display_stat_image.setImageResource(R.drawable.soft_declaration_green_stat);
		}
	}

	/**
	 * Loads soft_declaration_info from the first row into info and closes the cursor and database;
	 * it is also called on each declaration tap to read the current stored value.
	 */
	private void initDatainfo() {
		SoftDeclarationInfo soft = new SoftDeclarationInfo();
		Cursor c = soft.querySoftDeclarationInfo();
		c.moveToFirst();
		info = c.getString(c.getColumnIndex("soft_declaration_info"));
		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * Wires every button and list; the vf indices used are 0 data, 1 help, 2 declaration and 3
	 * upgrade.
	 */
	public void initOnClickListener() {
		soft_declaration_display_set_onclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the stored flag so the toggle flips the database value, not a stale
				// copy: "0" becomes "1" with the green image, anything else becomes "0" with the
				// white one.
				initDatainfo();
				if (info.equals("0")) {
					soft_declaration_display_stat_image.setImageResource(R.drawable.soft_declaration_green_stat);
					updateSoftData("1");
				} else {
					soft_declaration_display_stat_image.setImageResource(R.drawable.soft_declaration_white_stat);
					updateSoftData("0");
				}
			}
		});

		car_information_home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with an empty intent to the caller and closes the screen.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		sys_setup_soft_declaration_button.setOnClickListener(new View.OnClickListener() {// 系统设置的软件申明
					@Override
					public void onClick(View v) {
						vf.setDisplayedChild(2);
					}
				});
		sys_setup_help_button.setOnClickListener(new View.OnClickListener() {// 系统设置的帮助
					@Override
					public void onClick(View v) {
						vf.setDisplayedChild(1);
					}
				});
		// 系统升级——升级
		sys_setup_soft_upgrade_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vf.setDisplayedChild(3);
			}
		});
		// 软件升级系统升级——电话升级（新版本）
		sys_setup_soft_upgrade_telephone_onclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the app update check through AppUpdate, passing null.
				new AppUpdate(CarHelpAbout.this).AppUpdateMethod(null);
			}
		});

		// 系统升级——硬件升级（新版本）
		sys_setup_soft_upgrade_hardware_onclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indeterminate progress dialog that stays up during the reconnection timer and is
				// cancelled by the timer or by the reconnection failure message.
				dialogHard = new ProgressDialog(CarHelpAbout.this);
				dialogHard.setMessage(getString(R.string.car_hardware_upgrade_bluetooth_inspection));
				dialogHard.setIndeterminate(true);
				dialogHard.setCancelable(true);
				queryHardWareUpgradeInfo();
				// 判断蓝牙是否被断开
				bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
				// Without a connected link the upgrade does not start; the notice dialog is
				// removed first so it is rebuilt with the new title.
				if (bluetooth.getState() != BluetoothService.STATE_CONNECTED) {
					removeDialog(CAR_UPGRADE_INFO);
					attentionInfo = getString(R.string.car_hardware_upgrade_bluetooth_connection_fail);
					showDialog(CAR_UPGRADE_INFO);
				} else {
					// Must come before the progress views are used, since onCreateDialog assigns
					// hardware_progress_progressbar and the two percent labels.
					showDialog(HARD_UPGRADE_DIALOG);
					Looper looper = Looper.myLooper();
					mHandler = new EventHandler(looper);
					// Loads the upgrade file and resets DataInfoHandle's counters to 0 so the
					// transfer starts from the beginning, with progress sent to mHandler.
					DataInfoHandle.UpgradeFile = HardwareUpgradeFile
							.getUpgradeFileInfo(com.renvenix.activity.iCard.obd.CarHelpAbout.this);
					DataInfoHandle.upgradeId = 0;
					DataInfoHandle.upgradeCommandId = 0;
					DataInfoHandle.handler = mHandler;
					fileLength = DataInfoHandle.UpgradeFile.length;
					hardware_progress_progressbar.setMax(fileLength);
					hardware_upgrade_percent1.setText("0/" + fileLength);
					hardware_upgrade_percent2.setText("0%");
					// 升级没有完成继续升级
					if (hardwareupgradestat.equals("0")) {
						dialogHard.show();
						Command command = new Command2b(com.renvenix.activity.iCard.obd.CarHelpAbout.this);
						bluetooth.write(command.ComposerCommand("18"));
						connectionBlueTooth();
					} else {
						Command command = new Command2b(com.renvenix.activity.iCard.obd.CarHelpAbout.this);
						bluetooth.write(command.ComposerCommand("18"));
					}
				}
			}
		});

		// 数据
		car_information_data_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									vf.setDisplayedChild(0);
								}
							});

		// 车辆资料详情返回其中一页
		car_information_data_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the list child recorded in flag by the last item tap.
				car_information_data_details.setDisplayedChild(flag);
			}
		});
		// The three content buttons choose details children 0, 1 and 2; the second set below uses
		// the same indices.
		car_information_data_content_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				car_information_data_details.setDisplayedChild(0);
			}
		});
		car_information_data_content_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				car_information_data_details.setDisplayedChild(2);
			}
		});
		car_information_data_content_center_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				car_information_data_details.setDisplayedChild(1);
			}
		});

		// 数据详情内容中的按钮
		car_information_data_content_left_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				car_information_data_details.setDisplayedChild(0);
			}
		});
		car_information_data_content_right_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				car_information_data_details.setDisplayedChild(2);
			}
		});
		car_information_data_content_center_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				car_information_data_details.setDisplayedChild(1);
			}
		});
		// Shows a description for the tapped performance item on details child 3 and records flag
		// 0 and pidValue.
		data_list_performance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView value = (TextView) view.findViewById(R.id.item_data_info_value);
				flag = 0;
				pidValue = value.getText().toString();

				// Values with a comma get fixed texts: "10,0d,1" average fuel use, "10,2f,0d"
				// mileage, any other instantaneous fuel use.
				if (pidValue.contains(",")) {
					if (pidValue.equals("10,0d,1")) {
						car_information_data_description.setText(getResources().getText(R.string.average_fuel_consumption));
					} else if (pidValue.equals("10,2f,0d")) {
						car_information_data_description.setText(getResources().getText(R.string.mileage));
					} else {
						car_information_data_description.setText(getResources().getText(R.string.instantaneous_fuel_consumption));
					}
					car_information_data_details.setDisplayedChild(3);

				} else {
					// Other values are looked up through SerarchPidHelp; the result "buffer is
					// NULL" means no help text and shows the no-information hint.
					String help = new SerarchPidHelp(CarHelpAbout.this).getStringArray(value.getText().toString(), 4)[0];
					if (help.equals("buffer is NULL")) {
						car_information_data_description
								.setText(getResources().getString(R.string.car_help_about_noninfo_hint));
					} else {
						car_information_data_description.setText(help);
					}
					car_information_data_details.setDisplayedChild(3);
				}
			}
		});

		data_list_fuel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView value = (TextView) view.findViewById(R.id.item_data_info_value);
				pidValue = value.getText().toString();// 将点击时的pid值保存
				flag = 1;
				Log.i("content", value.getText() + "");
				String help = new SerarchPidHelp(CarHelpAbout.this).getStringArray(value.getText().toString(), 4)[0];
				// The fuel list also treats a null or empty lookup result as missing and shows the
				// hint.
				if(help != null && !help.equals("") && !help.equals("buffer is NULL")){
					car_information_data_description.setText(help);
				}else{
					car_information_data_description.setText(getResources().getString(
							R.string.car_help_about_noninfo_hint));
				}
				car_information_data_details.setDisplayedChild(3);
			}
		});

		// Same lookup for the engine list, recording flag 2; only "buffer is NULL" gets the hint.
		data_list_engine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView value = (TextView) view.findViewById(R.id.item_data_info_value);
				flag = 2;
				pidValue = value.getText().toString();
				Log.i("content", value.getText() + "");
					String help = new SerarchPidHelp(CarHelpAbout.this).getStringArray(value.getText().toString(), 4)[0];
					if(help.equals("buffer is NULL")){
						car_information_data_description.setText(getResources().getString(
								R.string.car_help_about_noninfo_hint));
					}else{
					car_information_data_description.setText(help);
					}
				car_information_data_details.setDisplayedChild(3);
			}
		});

		/**
		 * 车辆资料本使
		 */
		car_help_car_data_explicate_onclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MyWebView for the last tapped value with request code 2000, matched in
				// onActivityResult.
				Intent intent = new Intent(CarHelpAbout.this, MyWebView.class);
				intent.putExtra("pidValue", pidValue);
				startActivityForResult(intent, 2000);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK from MyWebView the details flipper goes back to the list last used; other
		// results leave it as is.
		if(requestCode == 2000 && resultCode == RESULT_OK){
			car_information_data_details.setDisplayedChild(flag);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Timer on a daemon thread, first run after 2 s and then every 20 s. Run one writes state "1"
	 * and clears Bluetooth. Each later run resends "18" and stops if connected; otherwise count
	 * rises, so with count at 1 the run at 22 s makes it 2 and calls initInfo, and the run at 42 s
	 * makes it 3 and posts the failure message.
	 */
	private void connectionBlueTooth() {
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (blueFlag) {
					new HardWareUpgradeInfo().updateHardwareUpgradeInfo("1");// 记录硬件升级状态
					MainControlInfo.GetInstance().clearBluetooth();
					blueFlag = false;
				} else {
					bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
					if (bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
						Command command = new Command2b(com.renvenix.activity.iCard.obd.CarHelpAbout.this);
						bluetooth.write(command.ComposerCommand("18"));
						// Closing the progress dialog and the timer together ends the reconnection
						// phase; the transfer progress then arrives through mHandler.
						dialogHard.cancel();
						timer.cancel();
					} else {
						count++;
						if (count >= 3) {
							// Sent to mHandler because this runs on the timer thread and the
							// failure notice must be shown on the handler's looper thread.
							Message msg = mHandler.obtainMessage(HandlerTool.HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION_FAIL, "unconnection");
							mHandler.sendMessage(msg);
							timer.cancel();
						} else
							MainControlInfo.GetInstance().initInfo();
					}
				}
			}
		}, 2000, 20000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("bluetoothtest", "stopTimer");
		 // Stops reconnection runs while the screen is not visible; timer is null until a
		 // reconnection has been started.
		 if (timer != null) {
			 timer.cancel();
		 }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register() in onCreate.
		unregisterReceiver(carHelpaboutReceiver);
	}

	/**
	 * Builds managed dialogs; the upgrade dialogs also store their progress views in fields that
	 * the click handler and EventHandler update.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		View view = null;
		LayoutInflater inflater = null;
		switch (id) {
		// 软件升级提示框
		case SOFT_UPGRADE_DIALOG:
			inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.dialog_soft, (ViewGroup) findViewById(R.id.soft_dialog));
			sdcard_path = (TextView) view.findViewById(R.id.sdcard_path);
			soft_upgrade_progress = (ProgressBar) view.findViewById(R.id.soft_upgrade_progress);
			soft_upgrade_percent1 = (TextView) view.findViewById(R.id.soft_upgrade_percent1);
			soft_upgrade_percent2 = (TextView) view.findViewById(R.id.soft_upgrade_percent2);

			builder = new AlertDialog.Builder(this).setTitle(R.string.download_file).setView(view);

			dialog = builder.create(); 
			break;
		// 硬件升级
		case HARD_UPGRADE_DIALOG:
			inflater = getLayoutInflater();
			view = inflater.inflate(R.layout.dialog_hard, (ViewGroup) findViewById(R.id.hard_dialog));
			hardware_progress_progressbar = (ProgressBar) view.findViewById(R.id.hardware_progress_progressbar);
			hardware_upgrade_percent1 = (TextView) view.findViewById(R.id.hardware_upgrade_percent1);
			hardware_upgrade_percent2 = (TextView) view.findViewById(R.id.hardware_upgrade_percent2);

			builder = new AlertDialog.Builder(this).setTitle(R.string.file_update).setView(view);

			dialog = builder.create();
			break;

		// Title is read from attentionInfo at creation, so callers set it and call removeDialog
		// before showDialog to get the new text.
		case CAR_UPGRADE_INFO:
			dialog = new AlertDialog.Builder(this).setTitle(attentionInfo)
					.setPositiveButton(R.string.car_data_choice_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			break;
		}
		return dialog;
	}

	/**
	 * 功能：handle类
	 */
	public class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 升级进度
			case HandlerTool.HARDWARE_UPGRADE_TRANSFER_FILE_BIG:
				// msg.obj holds the bytes sent so far, parsed from its string form.
				int sent = Integer.valueOf(String.valueOf(msg.obj));
				// Integer percent, truncated: 512 of 2048 gives 25, and 2047 of 2048 gives 99.
				// fileLength must be non-zero, and sent * 100 overflows int above 21,474,836.
				int percent = sent * 100 / fileLength;
				hardware_progress_progressbar.setProgress(sent);
				hardware_upgrade_percent1.setText(String.valueOf(sent) + "/" + fileLength);
				hardware_upgrade_percent2.setText(String.valueOf(percent) + "%");
				break;
			// 更新成功
			case HandlerTool.HARDWARE_UPGRADE_FINISH:
				removeDialog(HARD_UPGRADE_DIALOG);
				attentionInfo = getString(R.string.car_hardware_upgrade_finish);
				removeDialog(CAR_UPGRADE_INFO);
				showDialog(CAR_UPGRADE_INFO);
				break;
			// 升级失败
			case HandlerTool.HARDWARE_UPGRADE_FAIL:
				removeDialog(HARD_UPGRADE_DIALOG);
				attentionInfo = getString(R.string.car_hardware_upgrade_fail);
				removeDialog(CAR_UPGRADE_INFO);
				showDialog(CAR_UPGRADE_INFO);
				break;
			// 蓝牙断开升级失败
			case HandlerTool.HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION:
				removeDialog(HARD_UPGRADE_DIALOG);
				attentionInfo = getString(R.string.car_hardware_upgrade_bluetooth_unconnection);
				removeDialog(CAR_UPGRADE_INFO);
				showDialog(CAR_UPGRADE_INFO);
				break;
			// 蓝牙重连失败
			case HandlerTool.HARDWARE_UPGRADING_BLUETOOTH_UNCONNECTION_FAIL:
				// Also closes the indeterminate dialog, which is still showing when the timer
				// gives up reconnecting.
				dialogHard.cancel();
				removeDialog(HARD_UPGRADE_DIALOG);
				attentionInfo = getString(R.string.car_hardware_upgrade_fail);
				removeDialog(CAR_UPGRADE_INFO);
				showDialog(CAR_UPGRADE_INFO);
				break;
			}
		}
	}
}
