/*
 * Polls the vehicle link every 500 ms while the service is started. Each tick joins the PID codes
 * in DataInfoObtain.showQueryPid, wraps them with Command27 and writes the result through the
 * Bluetooth service that MainControlInfo holds. The timer is static, so all instances share it:
 * onStart cancels any earlier schedule and onDestroy cancels the current one. When the link is not
 * in start state 2 and connected, a tick posts message 2001 to the injected handler and stops the
 * polling.
 */
package com.zenmeno.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command27;
import com.zenmeno.config.DataInfoObtain;
import com.garnetor.control.MainControlInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicDataService extends Service {

	
	private Handler mHandler;
	
	public DynamicDataService(Handler handler) {
		mHandler = handler;
	}

	/** The system's constructor: a lost link is then posted to a handler of the main thread. */
	public DynamicDataService() {
		this(new Handler());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			Log.i("xax", "stop time");
			timer.cancel();
		}
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}
	
	private BluetoothService bluetooth = null;
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		bluetooth = MainControlInfo.GetInstance()
				.getBluetoothServiceInstance();
		// A second start replaces the polling of the first.
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer(true);
		
		// The first tick runs at once. Later ticks follow at a fixed delay of 500 ms, so a slow
		// send pushes the next one back.
		timer.schedule(new TimerTask() {
			
			private Command command;

			
			public void run() {
				Log.i("xax", "start time");
				DataInfoObtain.getInstance(DynamicDataService.this);
				List<String> list = DataInfoObtain.showQueryPid;
				// The codes are joined with no separator, so a list of 0c and 2f gives 0c2f and an
				// empty list gives an empty string.
				StringBuffer sbf = new StringBuffer();
				for (int i=0;i<list.size();i++) {
					sbf.append(list.get(i));
				}
				Log.i("niu", "pid****: " + sbf.toString());
				if ("2".equals("1")) {
					command = new Command27(DynamicDataService.this);
					MainControlInfo.GetInstance().getWiFiClientInstance()
					.send(command.ComposerCommand(sbf.toString()));
				} else {
					if(bluetooth.getStartStat() == 2 
							&& bluetooth.getState() == BluetoothService.STATE_CONNECTED){
						command = new Command27(DynamicDataService.this);
						MainControlInfo.GetInstance().getBluetoothServiceInstance()
						.write(command.ComposerCommand(sbf.toString()));
					}else{
						// not connected: notify the handler and stop polling
						Message msg = mHandler.obtainMessage(2001);
						mHandler.sendMessage(msg);
						// Cancelling from inside run lets this tick finish but ends every later
						// one. Polling resumes only on a new onStart.
						timer.cancel();
					}
				}
			}
		}, 0, 500);
	}

	public static Timer timer = null;

}
