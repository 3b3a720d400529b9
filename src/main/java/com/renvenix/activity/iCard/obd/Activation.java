/*
 * Startup gate that asks SQLiteAdapter.hasLicense() and branches on the answer. When it returns
 * true, the screen shows a registration prompt with an automatic and a manual option. When it
 * returns false, the screen opens StartMain at once and closes itself. The instance stores itself
 * in a static field so other code can finish it. Pressing Back or the cancel button raises an exit
 * confirmation built in onCreateDialog.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmeno.register.AutoRegister;
import com.zenmeno.register.ManualRegister;
import com.zenmeno.sqlite.SQLiteAdapter;
import com.garnetor.control.MainControlInfo;

public class Activation extends Activity {
	/**
	 * Both dialog ids go through showDialog to onCreateDialog. DIALOG_NOT_IN is public, and
	 * whichever way that dialog is closed, this activity finishes.
	 */
	private static final int DIALOG_EXIT = 0;
	public static final int DIALOG_NOT_IN = 1;
	/** 销毁activation界面 **/
	public static Activation activation;
	private RadioButton autoRegister;
	private RadioButton manualRegister;
	private Button select;
	private Button cancle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiactivation);
		activation = this;
		// Gives the shared MainControlInfo instance this activity as its context before the
		// database adapter is created.
		MainControlInfo.GetInstance().SetContext(Activation.this);
		SQLiteAdapter sqliteAdapter = new SQLiteAdapter(Activation.this);
		Log.e("devlog", "SQLiteAdapter.hasLicense()=" + sqliteAdapter.hasLicense());
		// A true result keeps the user here to register. A false result goes to the else branch
		// below.
		if (sqliteAdapter.hasLicense()) {
			TextView text = (TextView) findViewById(R.id.declaretion);
			text.setText("尊敬的用户，为了您更好的使用汽车诊断软件，请您先进行软件注册。");

			autoRegister = (RadioButton) findViewById(R.id.auto);
			manualRegister = (RadioButton) findViewById(R.id.manual);
			select = (Button) findViewById(R.id.select);
			cancle = (Button) findViewById(R.id.out);
			// Each button gets half the screen width, so a 1080-pixel-wide display gives two
			// 540-pixel buttons side by side.
			int width = getResources().getDisplayMetrics().widthPixels;
			select.setWidth(width/2);
			cancle.setWidth(width/2);
			select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The checked radio button decides which registration screen to open. This
					// activity is finished before the new screen is started.
					if (autoRegister.isChecked()) {
						intent.setClass(Activation.this, AutoRegister.class);
						activation.finish();
					} else if (manualRegister.isChecked()) {
						intent.setClass(Activation.this, ManualRegister.class);
						activation.finish();
					}
					startActivityForResult(intent, 0);
				}
			});

			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel does not close the screen directly; it asks for confirmation through
					// the exit dialog first.
					showDialog(DIALOG_EXIT);
				}
			});
		} else {
			// This path skips registration. Calling finish() takes this screen off the back stack,
			// so Back from StartMain does not return here.
			startActivity(new Intent(Activation.this, StartMain.class));
			finish();
		}
	}


	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for an id neither case handles, and null is what gets returned.
		Dialog dialogOut = null;
		switch (id) {
		case DIALOG_EXIT:
			dialogOut = new AlertDialog.Builder(this)
					.setTitle(R.string.car_sys_main_alert_dialog_title_info)
					.setMessage(
							getString(R.string.car_sys_main_alert_dialog_message_info))
					.setPositiveButton(
							getString(R.string.car_sys_main_confirm_info),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming closes this activity. The negative button's empty
									// handler only dismisses the dialog.
									finish();
								}
							})
					.setNegativeButton(
							getString(R.string.car_sys_main_cancel_info),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

			return dialogOut;

		// Both the OK button and cancelling the dialog (Back or a touch outside) finish this
		// activity.
		case DIALOG_NOT_IN:
			dialogOut = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ui_lefticon)
					.setTitle(R.string.car_name_alert_dialog_title)
					.setMessage(R.string.car_name_alert_dialog_msg)
					.setPositiveButton(R.string.car_name_alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									finish();
								}
							}).create();
			break;
		}
		return dialogOut;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation, and the key event still goes on to the superclass
		// handler afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_EXIT);
		}
		return super.onKeyDown(keyCode, event);
	}
}
