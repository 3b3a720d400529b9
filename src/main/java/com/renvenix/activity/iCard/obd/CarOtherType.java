/*
 * Lets the user pick a car type from a list built from a string resource, enter a whole number in
 * a dialog prefilled from the car info table's car_oil column, and save both back to car info.
 * Each resource entry is a comma-separated pair; the list shows the part before the comma, and the
 * part after it is stored as the code. Confirming also moves the car type choice flag from "0" to
 * "1". The flag value read before that update decides whether the next screen is SystemDetection
 * or CarInformation. Input that fails the check opens a hint dialog and saves nothing.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.adapter.CarOtherTypeAdapter;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.sqlite.persister.CarTypeChoiceInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.List;

public class CarOtherType extends Activity {

	public static final int DIALOG_CAR_TYPE_CHOICE = 1;
	public static final int CAR_TYPE_CHOICE_INPUT_INFO = 2;
	// 首页
	private ImageButton car_information_home_button;
	private ListView data_list;
	/**
	 * list keeps each full entry and list_dis keeps only its name, both at the same index, so a
	 * list view position maps straight back to the full entry in list.
	 */
	List<String> list = new ArrayList<String>();
	List<String> list_dis = new ArrayList<String>();
	List<String> enable = DataInfoObtain.enableDataPidList;
	List<String> unenable = DataInfoObtain.unenableDataPidList;
	/**
	 * Set by an item tap and read when the dialog is confirmed, so the confirm handler always uses
	 * the most recently tapped entry.
	 */
	private String car_type_info = "";
	private String carTypeinfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 做一些初始化
		setContentView(R.layout.frame_car_othertype);
		initUI();
		initData();
		initOnClickListener();
		GetHandleInfo.context = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public void initUI() {
		car_information_home_button = (ImageButton) findViewById(R.id.allpid_display_home_button);
		data_list = (ListView) findViewById(R.id.data_list);
		// Entries are split on single spaces, so a name cannot contain a space; for "A,12 B,34",
		// list becomes ["A,12","B,34"] and list_dis becomes ["A","B"].
		String[] listd = getResources().getString(R.string.car_other_types).split(" ");
		String lis;
		for (int i = 0; i < listd.length; i++) {
			list.add(listd[i]);
			lis = listd[i].split(",")[0];
			list_dis.add(lis);
		}
		CarOtherTypeAdapter data = new CarOtherTypeAdapter(CarOtherType.this, list_dis);
		data_list.setAdapter(data);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Cursor c;
		CarTypeChoiceInfo carType = new CarTypeChoiceInfo();
		// Only the first row of the cursor is read.
		c = carType.queryCarTypeChoiceInfo();
		c.moveToFirst();
		carTypeinfo = c.getString(c.getColumnIndex("car_type_choice_info"));
		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * 点击确认后修改数据
	 */
	private void modifyData() {
		Cursor c;
		CarTypeChoiceInfo c_c_i = new CarTypeChoiceInfo();
		c = c_c_i.queryCarTypeChoiceInfo();
		c.moveToFirst();
		carTypeinfo = c.getString(c.getColumnIndex("car_type_choice_info"));
		// The flag changes only from "0" to "1"; any other stored value is left as it is.
		if (carTypeinfo.equals("0")) {
			c_c_i.updateCarTypeChoiceInfo("1");
		}
		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	public void initOnClickListener() {
		car_information_home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent BackIntent = new Intent();
				// A result code of 0 equals RESULT_CANCELED.
				setResult(0, BackIntent);
				finish();
			}
		});
		data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				car_type_info = list.get(position);
				// A dialog shown through showDialog is built by onCreateDialog only the first
				// time, so the car_oil prefill happens once per activity instance, and later taps
				// reopen the same dialog with whatever text it last held.
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CAR_TYPE_CHOICE:
			final View textEntryView = LayoutInflater.from(this).inflate(R.layout.car_oil_choice_dialog, null);
			Cursor c;
			CarInfo car = new CarInfo();
			c = car.queryCarInfo();
			c.moveToFirst();
			EditText info = (EditText) textEntryView.findViewById(R.id.car_oil_dialog_edit);
			info.setText(c.getString(c.getColumnIndex("car_oil")));
			if (c != null) {
				c.close();
				MainControlInfo.GetInstance().closeDB();
			}
			dialog = new AlertDialog.Builder(this).setTitle(R.string.car_type_choice_message_info)
					.setView(textEntryView).setPositiveButton(R.string.car_name_alert_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							CarInfo car = new CarInfo();
							// The nine-digit limit in the check below means Integer.valueOf cannot
							// overflow, since 999999999 is less than 2147483647; an empty field
							// fails the regex instead of throwing.
							EditText info = (EditText) textEntryView.findViewById(R.id.car_oil_dialog_edit);
							// typeAndCode[0] is the displayed name and typeAndCode[1] is the code
							// that gets stored. An entry without a comma has no typeAndCode[1].
							String[] typeAndCode = car_type_info.split("\\,");
							// Only whole numbers below 400 are stored, so 399 is accepted and
							// 400 is not. Any other value shows the input hint dialog and leaves
							// car info unchanged.
							if (info.getText().toString() != null && info.getText().toString().matches("[0-9]{1,9}") && Integer.valueOf(info.getText().toString()).intValue() < 400) {
								// modifyData reads the flag before updating it, so carTypeinfo
								// still holds the old value; on a first choice, the test below
								// sees "0" and opens SystemDetection even though the table now
								// holds "1".
								modifyData();
								// The code is also kept in a shared static field on GetHandleInfo.
								GetHandleInfo.car_trouble_code = typeAndCode[1];
								car.updateCarInfo(null, null, null, typeAndCode[0], info.getText().toString(), typeAndCode[1]);
								MainControlInfo.GetInstance().closeDB();
								if(carTypeinfo.equals("0")){
									startActivity(new Intent(CarOtherType.this,SystemDetection.class));
									finish();
								}else{
									Intent intent = new Intent(CarOtherType.this,CarInformation.class);
									// If CarInformation is already in the task, the activities
									// above it are finished so it comes forward instead of a
									// second copy being stacked.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							} else {
								// The button has already dismissed the input dialog, so the user
								// must tap an entry again to retry.
								showDialog(CAR_TYPE_CHOICE_INPUT_INFO);
							}
						}
					}).setNegativeButton(R.string.car_name_alert_dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					}).create();
			break;
		case CAR_TYPE_CHOICE_INPUT_INFO:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.car_type_choice_dialog_content_info).setPositiveButton(R.string.car_data_choice_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;
		}
		return dialog;
	}
}
