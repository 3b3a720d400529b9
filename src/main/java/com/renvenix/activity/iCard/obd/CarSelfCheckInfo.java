/*
 * Shows a four-row self-check summary of the car and colors one dot per row from results that
 * arrive by broadcast. Each time the screen starts, three commands are composed and written
 * through the shared Bluetooth service. When a broadcast with one of the three registered actions
 * comes in, the receiver reads the matching static list in DataInfoHandle and sets the trouble
 * code, ready state, ready light or freeze frame image. Tapping a row opens CarReadyState,
 * CarTroubleCode or FreezeFrame, or shows a fixed alert for the ready light row. The receiver is
 * registered in onCreate and removed in onDestroy, so it keeps updating the dots while a child
 * screen is on top.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmeno.command.Command;
import com.zenmeno.command.Command23;
import com.zenmeno.command.Command26;
import com.zenmeno.command.Command29;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.CarTroubleCodeInfo;
import com.zenmeno.module.DataInfo;
import com.zenmeno.module.ReadyStatInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 汽车自检信息
 */

public class CarSelfCheckInfo extends Activity {

	//系统常量
	private static final int READY_LIGHT_ALERT_DIALOG = 1;

	/**
	 * These three fields are replaced, not filled, by the receiver. Each broadcast points them at
	 * the lists held statically by DataInfoHandle, so the empty lists created here are only
	 * placeholders.
	 */
	private List<Map<String, ReadyStatInfo>> readyList = new  ArrayList<Map<String,ReadyStatInfo>>();
	
	private List<Map<String,DataInfo>> freezelist = new ArrayList<Map<String,DataInfo>>();
	 
	private List<Map<String, CarTroubleCodeInfo>> carTroublelist = new ArrayList<Map<String,CarTroubleCodeInfo>>();
	

	private ImageButton carstate_home;

	private LinearLayout car_self_check_ready_onclick, car_self_check_trouble_light_onclick,
			car_self_check_trouble_onclick, car_self_check_freeze_onclick;

	private ImageView car_self_check_ready_image, car_self_check_trouble_light_image,
			car_self_check_trouble_image, car_self_check_freeze_image;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call and the fullscreen
		// flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_carself_check_info);
		initUI();
		onClickListener();
		// Stores this activity in a static field of GetHandleInfo. CarTroubleCode also sets this
		// field in its onCreate, so the screen created last is the one held.
		GetHandleInfo.context = this;
		// Registering here in onCreate means the receiver is already listening when onStart writes
		// the first requests.
		register();
	}

	private void initUI() {
		carstate_home = (ImageButton) findViewById(R.id.carstate_home);
		car_self_check_ready_onclick = (LinearLayout) findViewById(R.id.car_self_check_ready_onclick);
		car_self_check_trouble_light_onclick = (LinearLayout) findViewById(R.id.car_self_check_trouble_light_onclick);
		car_self_check_trouble_onclick = (LinearLayout) findViewById(R.id.car_self_check_trouble_onclick);
		car_self_check_freeze_onclick = (LinearLayout) findViewById(R.id.car_self_check_freeze_onclick);
		car_self_check_ready_image = (ImageView) findViewById(R.id.car_self_check_ready_image);
		car_self_check_trouble_light_image = (ImageView) findViewById(R.id.car_self_check_trouble_light_image);
		car_self_check_trouble_image = (ImageView) findViewById(R.id.car_self_check_trouble_image);
		car_self_check_freeze_image = (ImageView) findViewById(R.id.car_self_check_freeze_image);
	}

	private void onClickListener() {
		carstate_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 0 is Activity.RESULT_CANCELED, and the empty intent carries no data
				// back.
				setResult(0, intent);
				finish();
			}
		});

		car_self_check_ready_onclick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A negative request code makes startActivityForResult behave like startActivity,
				// so no result comes back here. On return, onStart runs again and re-sends the
				// three commands.
				startActivityForResult(new Intent(CarSelfCheckInfo.this,
						CarReadyState.class), -1);
			}
		});

		car_self_check_trouble_light_onclick
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This is a managed dialog: the first call builds it through
						// onCreateDialog, and later calls reuse the same instance.
						showDialog(READY_LIGHT_ALERT_DIALOG);
					}
				});

		car_self_check_trouble_onclick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult(new Intent(CarSelfCheckInfo.this,
						CarTroubleCode.class), -1);
			}
		});

		car_self_check_freeze_onclick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CarSelfCheckInfo.this,
						FreezeFrame.class), -1);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first display and again whenever the screen becomes visible, so the dots
		// are refreshed after every return from a child screen.
		executeCommand();
	}
	
	/**
	 * Writes the three requests back to back. Each receiver branch handles its own action and list
	 * independently.
	 */
	private void executeCommand() {
		executeTrouble();
		executeReady();
		executeFreeze();
	}

	private void executeTrouble() {
		Command command;
		if("2".equals("1")) {
			command = new Command23(this);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
		} else {
			command = new Command23(this);
			MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
		}
	}

	private void executeReady() {
		Command command;
		if("2".equals("1")) {
			command = new Command29(this);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
		} else {
			command = new Command29(this);
			MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
		}
	}

	private void executeFreeze() {
		Command command;
		if("2".equals("1")) {
			command = new Command26(this);
			MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(""));
		} else {
			command = new Command26(this);
			MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
		}
	}

	public void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("carTroubleCodeAction");
		intentFilter.addAction("carReadyStatAction");
		intentFilter.addAction("freezeFrameAction");
		registerReceiver(carSelfCheckInfoReceiver, intentFilter);
	}
	
	private final BroadcastReceiver carSelfCheckInfoReceiver = new BroadcastReceiver() { //接收发送回来的广播，接收故障码、就绪状态和冻结帧数据

		@Override
		public void onReceive(Context context, Intent intent) {
			// One broadcast carries one action, so at most one of the three branches below runs
			// per call.
			String action = intent.getAction();
			if ("carTroubleCodeAction".equals(action)) {
				// The trouble dot starts red and can only change to green (no entries) or yellow
				// (an entry with a non-empty stat). Example: entries whose stats are null and ""
				// leave it red. A list whose second entry has any non-empty stat turns it yellow
				// at that entry and stops the loop. An empty list gives green.
				String troubleState = "2"; //红点
				carTroublelist = DataInfoHandle.troubleCodeList;
				if(carTroublelist.size() != 0) {
				    for(int i = 0;i < carTroublelist.size();i++) {
				       
				    	Map<String,CarTroubleCodeInfo> maps = carTroublelist.get(i);
				    	// Each list entry is a map that holds its info under the key
				    	// "troubleCode".
				    	CarTroubleCodeInfo troublinfo = maps.get("troubleCode");
				    	String troubleStat = troublinfo.getTroubleCodeStat();
				    	if(troubleStat != null && !troubleStat.equals("")) {
				    		troubleState = "1";//黄点
				    	    break;
				    	}
				    }
				} else {
					troubleState = "0"; //绿点
				}
				
				if(troubleState.equals("0")) { //绿点
					car_self_check_trouble_image.setImageResource(R.drawable.green_dot);
				} else if(troubleState.equals("1")) { //黄点
					car_self_check_trouble_image.setImageResource(R.drawable.car_self_checknfo_yellow);
				} else { //红点
					car_self_check_trouble_image.setImageResource(R.drawable.red_dot);
				}
				
				Log.i("CarSelfCheckInfo", "carTroublelist:"+carTroublelist.size());
			}

			if ("carReadyStatAction".equals(action)) {
				String readyState = "0"; //绿点
				readyList = DataInfoHandle.readyStateList;
				// The ready light dot is set from an intent extra, not from the list: "1" shows
				// green and any other value shows red. The extra must be present, because toString
				// is called on it.
				String lightInfo = intent.getExtras().get("ReadyLightinfo").toString();
				if(lightInfo.equals("1")) {
					car_self_check_trouble_light_image.setImageResource(R.drawable.green_dot);
				} else {
					car_self_check_trouble_light_image.setImageResource(R.drawable.red_dot);
				}
				// The ready dot is green unless some entry under "carReadyStat" has state "2",
				// which makes it yellow. An empty list stays green. Example: states "0", "1", "2"
				// turn it yellow at the third entry.
				for(int i = 0;i < readyList.size();i++) {
					Map<String,ReadyStatInfo> maps = readyList.get(i);
					ReadyStatInfo readystat = maps.get("carReadyStat");
					if(readystat.getState() != null && readystat.getState().equals("2")) {
						readyState = "1";//黄点
						break;
					}
				}
				
				if(readyState.equals("0")) {
					car_self_check_ready_image.setImageResource(R.drawable.green_dot);
				} else {
					car_self_check_ready_image.setImageResource(R.drawable.car_self_checknfo_yellow);
				}
				Log.i("CarSelfCheckInfo", "readyList:"+readyList.size());
				Log.i("CarSelfCheckInfo", "lightInfo:"+lightInfo);
			}
			

			if ("freezeFrameAction".equals(action)) {
				// The freeze frame dot is red whenever DataInfoHandle.freezeList has any entry,
				// and green only when that list is empty.
				String freexzeState = "1"; //红点
				freezelist = DataInfoHandle.freezeList;
				if(freezelist.size() == 0) {
					freexzeState = "0";
				} 
				if(freexzeState.equals("1")) {
					car_self_check_freeze_image.setImageResource(R.drawable.red_dot);
				} else {
					car_self_check_freeze_image.setImageResource(R.drawable.green_dot);
				}
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate. Unregistering a receiver that was never registered
		// throws, so these two calls must stay in these lifecycle methods together.
		unregisterReceiver(carSelfCheckInfoReceiver);
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only this id is built; any other id leaves dialog null. The OK button only closes the
		// alert.
		case READY_LIGHT_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.car_ready_light_dialog_content_info)
					.setPositiveButton(R.string.car_data_choice_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
		}
		return dialog;
	}
}
