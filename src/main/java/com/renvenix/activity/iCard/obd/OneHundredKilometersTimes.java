/*
 * Times an acceleration to 100 in whole seconds. Start launches two workers: GetSpeedThread
 * requests PID 0d over Bluetooth about every 50 ms and decodes the newest reply into speed, and
 * CountTimerTask ticks each second, adding one to count while speed is above 0 and below 100. UI
 * updates go through the main-thread handler. The static flag, speed, count and timerTask are
 * shared between the threads, with count and timerTask changed under the activity's lock. Reset
 * and onPause stop both workers.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvenix.obd2.meter.helpclz.DataExchange;
import com.renvenix.obd2.meter.helpclz.TheadSwitch;
import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command27;
import com.garnetor.control.MainControlInfo;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import launch.x431.SerarchPidHelp;

public class OneHundredKilometersTimes extends Activity {

	private TextView read_carSpeed;
	private TextView textViewValue;
	private TextView countdownCountTextView;
	private ImageButton buttonValue;
	private ImageButton buttonTimeValue;
	/**
	 * Static and shared with GetSpeedThread. Clearing it ends the polling loop after its current
	 * pass.
	 */
	private static boolean flag;
	/**
	 * Written by the polling thread and read by the timer thread; it keeps its last value when a
	 * reply is missing or unreadable.
	 */
	public float speed;
	private Handler handler;
	private int count;
	private Timer timer;
	private TimerTask timerTask;

	private BluetoothService bluetooth;
	private SerarchPidHelp serarchPidHelp;

	protected void onStart() {
		TheadSwitch.setFlag(true);
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// web全屏控制
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.onehundredkilometerstimes);

		// Keeps the screen on so the display stays visible during a run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setTitle(R.string.one_hundred_kilometers__to_accelerate);
		handler = new Handler();
		bluetooth = MainControlInfo.GetInstance()
				.getBluetoothServiceInstance();
		serarchPidHelp = new SerarchPidHelp(this);
		textViewValue = (TextView) findViewById(R.id.textViewValue);
		countdownCountTextView = (TextView) findViewById(R.id.countdownCountTextView);
		read_carSpeed = (TextView) findViewById(R.id.read_carSpeed);
		buttonValue = (ImageButton) findViewById(R.id.buttonValue);
		buttonTimeValue = (ImageButton) findViewById(R.id.buttonTimeValue);
		buttonValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A run starts only when none is going on, so another press does nothing. Stop and
				// onPause set timerTask to null so the next start press starts again. It ticks once
				// per second.
				if (timerTask == null) {
					flag = true;
					read_carSpeed.setVisibility(View.VISIBLE);
					new GetSpeedThread().start();
					timer = new Timer(true);
					timerTask = new CountTimerTask();
					timer.schedule(timerTask, 0, 1000);
				}
			}
		});
		buttonTimeValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted to the main thread so the reset runs there.
				handler.post(new Runnable() {

					@Override
					public void run() {
						textViewValue.setText("0");
						// Same lock as the tick; clearing timerTask here is what the tick's
						// identity check sees.
						synchronized (OneHundredKilometersTimes.this) {
							count = 0;
							flag = false;
							if (timer != null) {
								timer.cancel();
								timer.purge();
							}
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
						}
					}
				});
			}
		});

	}

	class CountTimerTask extends TimerTask {
		@Override
		public void run() {
			// Examples: speed 0 shows only the speed; 42.5 adds one second and shows both; 100 or
			// more freezes the count, so it holds the seconds spent between 0 and 100.
			if (speed > 0) {
				if (speed < 100) {
					// A tick that ends after stop has reset the count adds nothing.
					synchronized (OneHundredKilometersTimes.this) {
						if (timerTask != this) {
							return;
						}
						count = count + 1;
					}
					handler.post(new Runnable() {
						// 要执行的操作
						public void run() {
							// Runs later on the main thread, so it shows count as it is then.
							textViewValue.setText(count + "");
							countdownCountTextView.setText(speed + "");
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							countdownCountTextView.setText(speed + "");
						}
					});
				}
			} else {
				handler.post(new Runnable() {
					// 要执行的操作
					public void run() {

						countdownCountTextView.setText(speed + "");
					}
				});
			}
		}
	}

	private void executeCommand(String code) {
		// A request goes out only when start state is 2 and the link is connected.
		if (this.bluetooth.getStartStat() == 2 && this.bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
			Command command = new Command27(this);
			this.bluetooth.write(command.ComposerCommand(code));
		} else if (this.bluetooth.getState() == BluetoothService.STATE_LOST) {
			// connection broken off: nothing is sent
		} else {
			// connection failed: nothing is sent
		}
	}

	class GetSpeedThread extends Thread {
		public void run() {
			while (flag) {
				try {
					// A 50 ms pause caps polling at about 20 requests a second.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				executeCommand("0d");
				
				// Null means no reply has arrived, and speed keeps its previous value.
				String frameHex = DataExchange.getOneHundredKilometersTimesFlag();
				if (frameHex != null) {
					byte[] data_byte = new SerarchPidHelp(OneHundredKilometersTimes.this).hexStringToBytes(frameHex);
					// Bytes 4–7 of the decoded reply are the data bytes of PID 0d, the one requested
					// above.
					byte[] byteArray = new byte[] { data_byte[4], data_byte[5], data_byte[6], data_byte[7] };
					// The decoded result is text; a parse error leaves speed unchanged.
					byte[] info = serarchPidHelp.getResultWithCalc((short) 0x0d, byteArray);
					try {
						speed = Float.parseFloat(new String(info, "GB2312"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the polling loop and the timer, and clears timerTask so a later start press begins
		// a new run.
		flag = false;
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
	}
}
