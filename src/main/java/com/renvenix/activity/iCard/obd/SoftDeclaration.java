/*
 * Shows the disclaimer screen, where the user toggles a stored display flag and then agrees or
 * declines. onCreate sets up the full-screen layout, binds the views, wires the listeners and
 * loads the car type flag. The toggle flag itself is read from the database only when its row is
 * tapped. Agreeing goes to car type selection or to system detection, depending on the car type
 * flag; declining asks for confirmation before closing.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeno.sqlite.persister.CarTypeChoiceInfo;
import com.zenmeno.sqlite.persister.SoftDeclarationInfo;
import com.garnetor.control.MainControlInfo;

/**
 * 软件声明
 * 
 */
public class SoftDeclaration extends Activity {

	private TextView soft_declaration_product_info;
	private LinearLayout soft_declaration_display_set_onclick;
	private ImageView soft_declaration_display_stat;
	private ImageButton soft_declaration_agree_button,
			soft_declaration_disagree_button;

	private static final int DIALOG_EXIT = 0;
	/**
	 * Holds the soft_declaration_info column. It is filled only inside the toggle click handler,
	 * not at creation.
	 */
	private String info;
	/**
	 * Loaded once in onCreate by initData1 and read by the agree button to pick the next screen.
	 */
	private String carTypeinfo; //车型信息

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_soft_declaration);
		// Runs before initData1, which closes the database through this same MainControlInfo
		// instance.
		MainControlInfo.GetInstance().SetContext(this);
		initUI();
		initOnClickListener();
		// Only the car type flag is loaded here; the disclaimer flag waits for the first tap on
		// the toggle row.
		initData1();
	}

	/**
	 * 初始化数据库查询内容
	 */
	private void initData() {
		SoftDeclarationInfo soft = new SoftDeclarationInfo();
		Cursor c = soft.querySoftDeclarationInfo();
		// The cursor is moved to its first row and read from there, so only the first stored row
		// counts.
		c.moveToFirst();
		info = c.getString(c
				.getColumnIndex("soft_declaration_info"));
		if(c != null){
			c.close();
		}
		// The cursor is closed before the shared database is closed, so the read finishes first.
		MainControlInfo.GetInstance().closeDB();
		
	}
	//初始化车型信息查询内容
		private void initData1() {
			CarTypeChoiceInfo carType = new CarTypeChoiceInfo();
			Cursor c = carType.queryCarTypeChoiceInfo();
			c.moveToFirst();
			carTypeinfo = c.getString(c.getColumnIndex("car_type_choice_info"));
			if(c != null){
				c.close();
			}
			MainControlInfo.GetInstance().closeDB();
		}
		
	/**
	 * 初始化更新数据库内容
	 */
	private void updateSoftData(String flag) {
		SoftDeclarationInfo soft = new SoftDeclarationInfo();
		// The flag is written as a string; the toggle handler passes "1" or "0".
		soft.updateSoftDeclarationInfo(flag);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		soft_declaration_product_info = (TextView) findViewById(R.id.soft_declaration_product_info);
		soft_declaration_display_set_onclick = (LinearLayout) findViewById(R.id.soft_declaration_display_set_onclick);
		soft_declaration_display_stat = (ImageView) findViewById(R.id.soft_declaration_display_stat);
		soft_declaration_agree_button = (ImageButton) findViewById(R.id.soft_declaration_agree_button);
		soft_declaration_disagree_button = (ImageButton) findViewById(R.id.soft_declaration_disagree_button);

		soft_declaration_product_info.setText(R.string.disclaimer);
	}

	/**
	 * 初始化监听事件
	 */
	private void initOnClickListener() {
		soft_declaration_display_set_onclick
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stored flag is re-read on every tap, so the toggle follows the
						// database rather than a cached field. For example, stored "0" gives green
						// and writes "1"; the next tap reads "1", so it gives white and writes
						// "0".
						initData();
						if (info.equals("0")) {
							soft_declaration_display_stat
									.setImageResource(R.drawable.soft_declaration_green_stat);
							updateSoftData("1");
						} else {
							soft_declaration_display_stat
									.setImageResource(R.drawable.soft_declaration_white_stat);
							updateSoftData("0");
						}
					}

				});

		soft_declaration_agree_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A car type flag of "0" sends the user to CarTypeChoice; any other value goes
				// straight to SystemDetection.
				if(carTypeinfo.equals("0")){
					startActivity(new Intent(SoftDeclaration.this,CarTypeChoice.class));
				}else{
					startActivity(new Intent(SoftDeclaration.this,
							SystemDetection.class));
				}
				
				// Finishing removes the disclaimer from the back stack, so Back from the next
				// screen does not return here.
				finish();
			}

		});

		soft_declaration_disagree_button
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(DIALOG_EXIT);
					}

				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXIT:
			// 提示对话框
			dialog = new AlertDialog.Builder(SoftDeclaration.this)
					.setTitle(R.string.car_sys_main_alert_dialog_title_info)
					.setMessage(
							getString(R.string.car_sys_main_alert_dialog_message_info))
					.setPositiveButton(
							getString(R.string.car_sys_main_confirm_info),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// Confirming exit finishes only this activity; the negative
									// button just dismisses the dialog.
									SoftDeclaration.this.finish();

								}
							})
					.setNegativeButton(
							getString(R.string.car_sys_main_cancel_info),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.create();
			break;
		}
		return dialog;
	}

}
