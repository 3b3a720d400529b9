/*
 * Background thread that fetches an activation code through Register.getAN and posts it to the
 * caller's handler. The constructors lock the activity's current orientation for the duration.
 * onStop clears isShow so a late result is not posted, restores sensor orientation, and drops
 * references. The posted Message leaves what at 0 and carries the code, or the string "null" on
 * failure, in obj.
 */
package com.zenmeno.register;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

public class RegisterThread extends Thread{
	
	private Handler handler;
	private Activity act;
	private Register register;
	private boolean isShow = true;
	
	private String phoneNum;
	private String serialNum;
	private String deviceNum;
	private String version;
	private String deviceID;
	
	/**
	 * This constructor leaves phoneNum and serialNum null.
	 */
	public RegisterThread(Activity act, Handler handler, Register register){
		this.act = act;
		this.handler = handler;
		this.register = register;
		this.deviceID = register.getDeviceID();
		this.deviceNum = register.getDeviceNum();
		this.version = register.getVersion();
		// lock the current orientation while registering
		if(act.getApplicationContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	public RegisterThread(Activity act, Handler handler, Register register, String phoneNum, String serialNum){
		this.act = act;
		this.handler = handler;
		this.register = register;
		this.deviceID = register.getDeviceID();
		this.deviceNum = register.getDeviceNum();
		this.phoneNum = phoneNum;
		this.serialNum = serialNum;
		this.version = register.getVersion();
		// lock the current orientation while registering
		if(act.getApplicationContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	public void onStop(){
		// run checks this flag only after the network call returns, so stopping does not interrupt
		// a fetch already in progress.
		this.isShow = false;
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		handler = null;
		act = null;
		register = null;
	}
	
	@Override
	public void run(){
		String str_AN = register.getAN(phoneNum, serialNum, deviceNum, version, "14");
		if(isShow){
			Message msg = new Message();
			// Receivers detect failure by the string "null", never by a null obj.
			if(str_AN!=null){
				msg.obj = str_AN;
			}else{
				msg.obj = "null";
			}
			handler.sendMessage(msg);
		}
	}
	

}
