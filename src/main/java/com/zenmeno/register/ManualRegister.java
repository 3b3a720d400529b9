/*
 * Screen where the user enters an activation code. It shows the device number and app version from
 * Register, restores the last typed code from the "register" preferences, and saves it again in
 * onStop. Pressing OK sorts the input into empty, accepted by Register.isANRight, or rejected. It
 * posts that result as a Message to the handler, which opens the matching dialog built in
 * onCreateDialog. The back button and the Back key both start Activation and finish this screen.
 */
package com.zenmeno.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.activity.iCard.obd.Activation;
import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.util.SharedPreferencesHelper;

public class ManualRegister extends Activity{
	private EditText et;
	private EditText version;
	private EditText deviceNum;
	private Button button_ok;
	private Button button_back;
	private SharedPreferencesHelper sph;
	private TextView title;
	private ScrollView sv;
	private DBRegister db;
	private Register register;
	/**
	 * One Intent reused by both back paths; each sets its target class to Activation before
	 * starting it.
	 */
	Intent intent = new Intent();
	private Handler handler;
	/**
	 * Key for the typed code in the "register" preferences. It is read in onCreate and written in
	 * onStop.
	 */
	private static final String AN = "activationNum";
	
	/**
	 * These codes also serve as dialog ids: the handler passes msg.what straight to showDialog, so
	 * each value must match a case in onCreateDialog.
	 */
	private static final int SUCCESS = 0;
	private static final int WRONG = 1;
	private static final int INPUT_NULL = 2;
	private static final int DIALOG_EXIT = 3;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.uimanualregister);
		
		db = new DBRegister(this);
		register = new Register(this);
		// Taken from Register rather than built here, so both read and write the same "register"
		// preferences store.
		sph = register.getSph();
		et = (EditText)findViewById(R.id.activation);	
		version = (EditText)findViewById(R.id.version);
		deviceNum = (EditText)findViewById(R.id.devicenum); 
		TextView decl = (TextView) findViewById(R.id.declaretion);
		decl.setText("\u8bf7\u60a8\u767b\u9646www.register.example\u9009\u62e9\u7528\u6237\u6ce8\u518c\u9009\u9879\uff0c\u9009\u62e9\u76f8\u5e94\u673a\u578b\uff0c\u4f9d\u7167\u7f51\u9875\u63d0\u793a\u83b7\u5f97\u6fc0\u6d3b\u7801\uff0c\u7136\u540e\u5c06\u6fc0\u6d3b\u7801\u51c6\u786e\u8f93\u5165\u4e0b\u65b9\u8f93\u5165\u6846\u3002");
		
		// Restores the code saved by onStop, so a partly typed code survives leaving the screen.
		et.setText(sph.getValue(AN));
		version.setText(register.getVersion()); 
		deviceNum.setText(register.getDeviceNum());
		button_ok = (Button)findViewById(R.id.OK);
		button_back = (Button)findViewById(R.id.back);
		// The scroll view gets whatever height the title and button rows leave. That is screen
		// height minus 25dp (rounded to pixels), minus both heights, minus 5px. Example: height
		// 1280, density 2, title 96, button 96 gives 1280-50-96-96-5 = 1033. Both layout heights
		// must be fixed pixel sizes: MATCH_PARENT (-1) or WRAP_CONTENT (-2) would add 1 or 2
		// instead.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;
		float density = this.getResources().getDisplayMetrics().density;
		sv = (ScrollView)findViewById(R.id.content);
		title = (TextView)findViewById(R.id.title);
		sv.setLayoutParams(new LinearLayout.LayoutParams(width, 
				height-(int)(25*density+0.5f)-title.getLayoutParams().height-button_ok.getLayoutParams().height-5));
		// Each button takes half the screen width, so side by side they fill the row.
		button_ok.setWidth(width/2);
		button_back.setWidth(width/2);

	
		// Created in onCreate on the main thread, so showDialog runs on the UI thread. Unknown
		// codes are ignored, and returning true marks every message as handled.
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
				case SUCCESS:
					showDialog(SUCCESS);
					break;
				case WRONG:
					showDialog(WRONG);
					break;
				case INPUT_NULL:
					showDialog(INPUT_NULL);
					break;
				}
				return true;
			}
		});
		
		// result button
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
			 String activationNum = et.getText().toString();
			 Message m = new Message();
			 // Empty input is caught before isANRight is consulted, so the check only ever sees
			 // non-empty text.
			 if(activationNum==null||activationNum.equals("")){
				 m.what = INPUT_NULL;
			 }else if(register.isANRight(activationNum)){
				 m.what = SUCCESS;
			 }else{
				 m.what = WRONG;
			 }
			 // The result goes through the handler, so the dialog opens after this click event
			 // returns.
			 handler.sendMessage(m);
		 }
		});
		
		button_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				intent.setClass(ManualRegister.this,Activation.class);
				startActivity(intent);
				finish();
			}
		});
		
    }
	
	
	/**
	 * The Activity calls this once per id on the first showDialog and caches the dialog, so later
	 * calls reuse it. Unknown ids fall back to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case SUCCESS:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ui_lefticon)
					.setTitle("\u63d0\u793a")
					.setMessage("\u6ce8\u518c\u6210\u529f\uff0c\u611f\u8c22\u60a8\u7684\u914d\u5408\uff0c\u795d\u60a8\u4f7f\u7528\u6109\u5feb\u3002")
					.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming success ends this screen and hands a result code to
								// any caller that started it for a result.
								setResult(WRONG);
								finish();
							}
					}).create();
			break;
				
		case WRONG:
			dialog = new AlertDialog.Builder(this)
			 .setIcon(R.drawable.ui_lefticon)
			 .setTitle("\u63d0\u793a")
			 .setMessage("\u60a8\u8f93\u5165\u7684\u6fc0\u6d3b\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u786e\u8ba4\u3002\u8be6\u8be2\u5ba2\u670d010-00000000")
			 .setPositiveButton("\u786e\u5b9a",
					 new DialogInterface.OnClickListener() {
						
						// The empty listener only dismisses the dialog, leaving the typed code in
						// place for editing.
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
				.create();
			break;
			
		case INPUT_NULL:
			dialog = new AlertDialog.Builder(this)
			 .setIcon(R.drawable.ui_lefticon)
			 .setTitle("\u63d0\u793a")
			 .setMessage("\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a\uff01")
			 .setPositiveButton("\u786e\u5b9a",
					 new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
				.create();
			break;
			
		// The positive button finishes the activity; the negative button only dismisses the
		// dialog.
		case DIALOG_EXIT:
			dialog = new AlertDialog.Builder(this)
		    .setTitle(R.string.car_sys_main_alert_dialog_title_info)
		    .setMessage(getString(R.string.car_sys_main_alert_dialog_message_info))
		    .setPositiveButton(getString(R.string.car_sys_main_confirm_info),
			    new DialogInterface.OnClickListener() {
		    	
					public void onClick(DialogInterface dialog, int which) {
						ManualRegister.this.finish();
					}
			    })
			.setNegativeButton(getString(R.string.car_sys_main_cancel_info), 
			    new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
			.create();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}


	@Override
	protected void onStop() {
		// Runs on every stop, including after finish(), so the next onCreate restores the latest
		// text. It runs before the superclass call.
		sph.putValue(AN, et.getText().toString());
		super.onStop();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){	
		// Back opens Activation and finishes this screen; the key event is still passed to the
		// superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			intent.setClass(this, Activation.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
		
}
