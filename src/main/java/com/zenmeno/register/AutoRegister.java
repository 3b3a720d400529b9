/*
 * Runs the registration screen: the user enters a serial, a background RegisterThread submits it
 * with a fixed phone number, and one Handler on the UI thread turns every outcome into a dialog.
 * Each attempt has two racing sources of messages: the thread's reply and a 40-second Timer that
 * posts NET_BREAKOUT. Whichever reaches the handler first cancels the timer, the progress dialog
 * and the thread. A valid activation number is stored through RegistLicense and leads to
 * StartMain. The count field tallies retryable failures, so the third one skips its error dialog
 * and opens StartMain anyway, and the serial survives pauses through SharedPreferencesHelper.
 */
package com.zenmeno.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.renvenix.activity.iCard.obd.StartMain;
import com.zenmeno.sqlite.SQLiteAdapter;
import com.zenmeno.sqlite.persister.RegistLicense;
import com.zenmeno.util.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AutoRegister extends Activity{
	private EditText serial;
	private EditText deviceNum;
	private EditText version;
	private Button button_ok;
	private Button button_back;
	/**
	 * Supplies the version, the device number, the preferences helper and the phone and
	 * activation-number checks, and is also handed to RegisterThread.
	 */
	private Register register;
	private String str_serial;
	private String str_phoneNum;
	private Handler handler;
	/**
	 * Worker for the current attempt; it is set only while an attempt runs and is cleared by the
	 * handler or by cancelling the progress dialog.
	 */
	private RegisterThread rt;
	private TextView title;
	
	/**
	 * Timeout for the current attempt; each press of OK creates a new Timer.
	 */
	private Timer timer;
	private ScrollView sv;
	private ProgressDialog pd;
	/**
	 * Retryable failures since the screen opened: timeouts, empty replies and server errors 1, 4,
	 * 5 and 6. It is never reset, so failures from separate attempts add up.
	 */
	private int count = 0;
	
	private SharedPreferencesHelper sph;
	private SQLiteAdapter db;
	
	private final static String SERIAL_NUM = "serial";
	private final static String PHONE_NUM = "phoneNum";
	private final static int DIALOG_EXIT = 8;
	
	/**
	 * Message ids and dialog ids share one number space: a value sent as msg.what is also passed
	 * to showDialog and selects the case in onCreateDialog.
	 */
	private final static int SUCCESS = 0;
	private final static int SN_WRONG = 1;
	private final static int SN_REGISTERED = 2;
	private final static int SN_TRANSFINITE = 3;
	private final static int INPUT_NULL = 4;
	private final static int NET_UNCONNECTED = 5;
	private final static int NET_BREAKOUT = 6;
	private final static int PN_WRONG = 7;
	private final boolean canEnter = true;
	/**
	 * Reused by the back button and the Back key to return to Activation.
	 */
	Intent intent = new Intent();
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiautoregister);
		
		register = new Register(this);
		
		sph = register.getSph();
		
		db = new SQLiteAdapter(this);

		serial = (EditText) this.findViewById(R.id.serial);
		deviceNum = (EditText) this.findViewById(R.id.devicenum);
		version = (EditText) this.findViewById(R.id.version);
		button_ok = (Button) this.findViewById(R.id.OK);
		button_back = (Button) this.findViewById(R.id.back);
		
		int windowsWith = this.getResources().getDisplayMetrics().widthPixels;
		int windowsHeight = this.getResources().getDisplayMetrics().heightPixels;
		float scale = this.getResources().getDisplayMetrics().density;
		sv = (ScrollView) this.findViewById(R.id.content);
		title = (TextView) this.findViewById(R.id.title);
		
		// Scroll area height is the screen height minus 25dp (rounded to pixels), the title and OK
		// button heights and 5px; e.g. 1280px tall at density 2.0 with a 100px title and a 96px
		// button gives 1280-50-100-96-5 = 1029.
		sv.setLayoutParams(new LinearLayout.LayoutParams(windowsWith,windowsHeight-((int)(25 * scale + 0.5f))-title.getLayoutParams().height-button_ok.getLayoutParams().height-5));
		
		// Restores the serial saved by onPause, so text typed before leaving the screen reappears.
		serial.setText(sph.getValue(SERIAL_NUM));
		TextView declaretion = (TextView) this.findViewById(R.id.declaretion);		
    	declaretion.setText("序列号信息请参照随软件的注册卡输入。");
    	
    	button_ok.setWidth(windowsWith/2);
    	button_back.setWidth(windowsWith/2);
    	
    	pd = new ProgressDialog(this);
		pd.setTitle("请稍后");
		pd.setMessage("正在注册...");
		// Cancelling the progress dialog stops the worker and the timer and clears both fields.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(rt != null){
					rt.onStop();
					rt = null;
				}
				if(timer != null){
					timer.cancel();
					timer = null;
				}				
			}
		});
    	
    	version.setText(register.getVersion());
		deviceNum.setText(register.getDeviceNum());
    	
		// Created on the UI thread, so messages from the worker and from the Timer thread are
		// handled here, where dialogs may be shown.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Whatever is left of the attempt is stopped before any dialog is chosen;
				// cancelling pd also runs its cancel listener.
				if(timer != null) {
					timer.cancel();
				}
				if(pd != null) {
					pd.cancel();
				}
				if(rt != null) {
					rt.onStop();
					rt = null;
				}
				String str_AN = null;
				if(msg.what == INPUT_NULL) {
					showDialog(INPUT_NULL);
				} else if(msg.what == PN_WRONG) {
					showDialog(PN_WRONG);
				} else if(msg.what == SN_WRONG) {
					showDialog(SN_WRONG);
				} else if(msg.what == NET_BREAKOUT) {
					// A timeout counts as a failure; on the third one enter() leaves for StartMain
					// and no dialog is shown.
					count++;
					if(!enter(count))
					showDialog(NET_BREAKOUT);
				} else if(msg.obj == null ||msg.obj.equals("null")){

					// Any other message carries the server reply in obj; a null reply or the text
					// "null" is treated as no connection and counted.
					count++;
					if(!enter(count))
					showDialog(NET_UNCONNECTED);
				} else {
					str_AN = msg.obj.toString();
					Log.e("AutoRegister",String.valueOf(str_AN.contains("$AN")));
					if(str_AN.contains("$AN")) {
						// Assumes the reply starts with "$AN" plus one separator, so the first
						// four characters are dropped: "$AN 1234" gives "1234".
						String anNum = str_AN.substring(4).trim();
						// Only a number that isANRight accepts is stored and reported; otherwise
						// this reply shows no dialog.
						if(register.isANRight(anNum)) {
							Log.e("AutoRegister","isANRight");
							// This local shadows the register field, but only inside this block.
							RegistLicense register = new RegistLicense();
						    register.insertRegistLicense(anNum);
							
							showDialog(SUCCESS);
						}
					}
					if(str_AN.contains("$ERR")) {
						// Reads the number after "$ERR" and one separator: "$ERR 3" gives 3 and
						// the SN_TRANSFINITE dialog. Codes outside 1 to 6 show nothing.
						int num = Integer.parseInt(str_AN.substring(5).trim());
						switch(num) {
						case 1:
							count++;
							if(!enter(count))
							showDialog(SN_WRONG);
							break;
						// Codes 2 and 3 do not add to count, so their dialogs always appear.
						case 2:
							showDialog(SN_REGISTERED);
							break;
						case 3:
							showDialog(SN_TRANSFINITE);
							break;
						case 4:
							count++;
							if(!enter(count))
							showDialog(SN_WRONG);
							break;
						case 5:
							count++;
							if(!enter(count))
							showDialog(SN_WRONG);
							break;	
						case 6:
							count++;
							if(!enter(count))
							showDialog(SN_WRONG);
							break;	
						}
					}
				}
				return true;
			}
		});
		
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				str_phoneNum = "15900000000"; //使用固定的电话号码注册
				str_serial = serial.getText().toString().trim();
				// The phone number is fixed, so only an empty serial reaches this branch, and it
				// reports SN_WRONG rather than INPUT_NULL.
				if(str_phoneNum == null || str_serial == null || str_phoneNum.equals("") || str_serial.equals("")){
					Message msg = new Message();
					msg.what = SN_WRONG;
					handler.sendMessage(msg);
				} else if(!register.isPhoneNum(str_phoneNum)) {
					Message msg = new Message();
					msg.what = PN_WRONG;
					handler.sendMessage(msg);
				} else {
					// The dialog is shown before the thread starts, so it is already up when any
					// reply arrives to cancel it.
					pd.show();
					rt = new RegisterThread(AutoRegister.this, handler, register, str_phoneNum, str_serial);
					rt.start();  //启动RegisterThread线程，执行注册
				
					// After 40000 ms the timer posts NET_BREAKOUT; a reply that arrives first
					// cancels it in the handler.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = NET_BREAKOUT;
							handler.sendMessage(msg);
						}
					}, 40000);
				}
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.setClass(AutoRegister.this, Activation.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		String message = "";
		switch(id) {
		case SUCCESS:
			return new AlertDialog.Builder(AutoRegister.this)
			.setIcon(R.drawable.ui_lefticon)
			.setTitle("提示")
			.setMessage("注册成功，感谢您的配合，祝您使用愉快。")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
					// Confirming success closes this screen and opens StartMain.
					finish();
					startActivity(new Intent(AutoRegister.this,StartMain.class));
				}
			}).create();
		// Cases that only set message fall through to the generic dialog built after the switch.
		case SN_WRONG:
			message = "您输入的序列号有误，请重新输入。";
			break;
		case SN_REGISTERED:
			message = "您输入的序列号已经失效，详询客服010-00000000";
			break;
		case SN_TRANSFINITE:
			message = "您输入的序列号使用过多，详询客服010-00000000";
			break;
		case INPUT_NULL:
			return new AlertDialog.Builder(AutoRegister.this)
			.setIcon(R.drawable.ui_lefticon)
			.setTitle("提示")
			.setMessage("输入不能为空！")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).create();
		case NET_UNCONNECTED:
			return new AlertDialog.Builder(AutoRegister.this)
			.setIcon(R.drawable.ui_lefticon)
			.setTitle("提示")
			.setMessage("无法连接至网络")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).create();
		case NET_BREAKOUT:
			message = "网络连接超时，请稍后再试。请确保手机上网功能正常";
			break;
		case PN_WRONG:
			return new AlertDialog.Builder(AutoRegister.this)
			.setIcon(R.drawable.ui_lefticon)
			.setTitle("提示")
			.setMessage("电话号码输入有误！")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).create();
		case DIALOG_EXIT:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.car_sys_main_alert_dialog_title_info)
					.setMessage(getString(R.string.car_sys_main_alert_dialog_message_info))
					.setPositiveButton(getString(R.string.car_sys_main_confirm_info), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AutoRegister.this.finish();
						}
					})
					.setNegativeButton(getString(R.string.car_sys_main_cancel_info), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						
						}
					}).create();
		}
		// Shared builder for SN_WRONG, SN_REGISTERED, SN_TRANSFINITE, NET_BREAKOUT and any
		// unlisted id; an unlisted id gets an empty message.
		return new AlertDialog.Builder(AutoRegister.this)
			.setIcon(R.drawable.ui_lefticon)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).create();
	}
	protected void onPause(){
		// Saves the raw, untrimmed serial text for onCreate to restore.
		sph.putValue(SERIAL_NUM, serial.getText().toString());
		super.onPause();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to Activation like the back button, and the event is still passed on to
		// super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			intent.setClass(AutoRegister.this, Activation.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onResume() {
		super.onResume();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Returns true only when count is exactly 3: it then sets result 1, finishes, starts
	 * StartMain, and the caller skips its error dialog. Example: two timeouts followed by server
	 * error 4 bring count to 3 and go straight to StartMain, while counts 1 and 2 return false.
	 */
	private boolean enter(int count)
	{
		boolean ifSmall = false;
		if(count == 3)
		{
			setResult(1);
			finish();
			Activation a = new Activation();
			a.finish();
			startActivity(new Intent(AutoRegister.this,StartMain.class));
			ifSmall = true;
		}
		return ifSmall;
	}
}
