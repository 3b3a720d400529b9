/*
 * A launch screen with no layout of its own. It reads the stored disclaimer flag and car type
 * flag, copies a stored fault type into GetHandleInfo, then starts exactly one next screen and
 * finishes. Both query methods must run before sofeDeclaraiton, because it compares the loaded
 * strings with "0".
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.sqlite.persister.CarTypeChoiceInfo;
import com.zenmeno.sqlite.persister.SoftDeclarationInfo;
import com.zenmeno.util.Tool;
import com.garnetor.control.MainControlInfo;

/**
 * 启动界面
 * 
 */
public class StartMain extends Activity {
	public static final int DIALOG_NOT_IN = 0;
	private String sofeDeclaraitoninfo;
	private String carTypeinfo;//车型信息

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields start as empty strings; initData1 and initData2 then overwrite them with the
		// stored column values.
		sofeDeclaraitoninfo = "";
		carTypeinfo = "";
		MainControlInfo.GetInstance().SetContext(this);
		Tool.copyFile(MainControlInfo.m_Context);
		
		initData1();
		initData2();
		sofeDeclaraiton();

	}
	
	/**
	 * 根据软件声明与车型信息跳转界面
	 */
	private void sofeDeclaraiton() {

		// The three conditions exclude each other, so exactly one screen starts. A flag of "0"
		// goes to SoftDeclaration; otherwise a car type of "0" goes to CarTypeChoice, and anything
		// else goes to SystemDetection.
		if (!sofeDeclaraitoninfo.equals("0") && !carTypeinfo.equals("0")) { //软件声明与车型信息都已确认
				startActivity(new Intent(StartMain.this, SystemDetection.class));
				finish();
		}
		if (!sofeDeclaraitoninfo.equals("0") && carTypeinfo.equals("0")) {
			startActivity(new Intent(StartMain.this, CarTypeChoice.class));
			finish();
		}

		if (sofeDeclaraitoninfo.equals("0")) {
			startActivity(new Intent(StartMain.this, SoftDeclaration.class));
			finish();
		}
	}

	//初始化软件声明
	private void initData1() {
		SoftDeclarationInfo soft = new SoftDeclarationInfo();
		Cursor c = soft.querySoftDeclarationInfo();
		c.moveToFirst();
		sofeDeclaraitoninfo = c.getString(c
				.getColumnIndex("soft_declaration_info"));
		if(c != null){
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}
	
	//初始化车型信息查询内容
	private void initData2() {
		CarTypeChoiceInfo carType = new CarTypeChoiceInfo();
		Cursor c = carType.queryCarTypeChoiceInfo();
		c.moveToFirst();
		// The car type cursor is closed before the same variable is reused for the CarInfo query.
		carTypeinfo = c.getString(c.getColumnIndex("car_type_choice_info"));
		if(c != null){
			c.close();
		}
		// the brand's trouble code offset that CarTypeChoice stored
		c = new CarInfo().queryCarInfo();
		c.moveToFirst();
		String carFaultType = c.getString(c.getColumnIndex("car_fault_type"));
		// A null column leaves the static car_trouble_code as it was, instead of clearing it.
		if (carFaultType != null) {
			GetHandleInfo.car_trouble_code = carFaultType;
		}
		c.close();
		// The database is closed only after both cursors have been read and closed.
		MainControlInfo.GetInstance().closeDB();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_NOT_IN:
			dialog = new AlertDialog.Builder(StartMain.this)
					.setIcon(R.drawable.ui_lefticon)
					.setTitle(R.string.car_name_alert_dialog_title)
					.setMessage(R.string.car_name_alert_dialog_msg)
					.setPositiveButton(R.string.car_name_alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// The OK button and the back key, through onCancel, both
									// finish the launch screen.
									StartMain.this.finish();
								}

							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						// 监听返回键
						@Override
						public void onCancel(DialogInterface dialog) {
							StartMain.this.finish();
						}
					}).create();

			break;
		}
		return dialog;
	}
}
