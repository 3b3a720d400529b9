/*
 * A test screen whose four buttons each run one action: send a Command2b frame, connect to the
 * Bluetooth device saved in the database, delete one car record, or open ImageBrowser. All
 * Bluetooth work goes through the service held by the MainControlInfo singleton. While the
 * activity is started, a timer shows a toast about the connection state right away and then once a
 * minute.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command2b;
import com.zenmeno.sqlite.persister.BluetoothSetup;
import com.zenmeno.sqlite.persister.CarInfo;
import com.garnetor.control.MainControlInfo;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity {
	Button button1, button2, button3, button4;
	/**
	 * Taken from the singleton in onCreate and fetched again on each connect press; the periodic
	 * check reads it.
	 */
	BluetoothService bluetooth = null;
	private Timer timer = null;

	public static ImageView image = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		button1 = (Button) findViewById(R.id.Button01);
		button2 = (Button) findViewById(R.id.Button02);
		button3 = (Button) findViewById(R.id.Button03);
		button4 = (Button) findViewById(R.id.Button04);

		bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();

		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Command command = new Command2b(Main.this);
				// Writes to the service fetched from the singleton at click time, not to the
				// field.
				MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();

				// This local shadows the field, so the lines below reach the service through
				// Main.this.bluetooth.
				BluetoothSetup bluetooth = new BluetoothSetup();
				Cursor c = bluetooth.queryBluetoothInfo();

				// Only the first row of the query is used.
				c.moveToFirst();
				String bluetooth_mac = c.getString(c.getColumnIndex("bluetooth_mac"));
				String bluetooth_name = c.getString(c.getColumnIndex("bluetooth_name"));
				
				if (c != null) {
					c.close();
				}
				
				MainControlInfo.GetInstance().closeDB();
				
				Main.this.bluetooth.setMAC(bluetooth_mac);
				Main.this.bluetooth.setBlueToothName(bluetooth_name);
				
				// Runs after the MAC and name are set, so it connects to the stored device.
				Main.this.bluetooth.connect();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CarInfo carInfo = new CarInfo();
				// Deletes the record keyed "155" and logs true or false.
				boolean b = carInfo.deleteCarInfo("155");
				Log.i("aaaa", b+"");
			}
		});

		button4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Main.this, ImageBrowser.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A daemon timer, created anew on each start because a cancelled Timer cannot be scheduled
		// again.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			public void run() {
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {

					public void run() {
						// The first message shows only when start state is 2 and the service
						// reports connected; any other case shows the second message.
						if(bluetooth.getStartStat() == 2 && bluetooth.getState() == BluetoothService.STATE_CONNECTED){
							Toast.makeText(Main.this, "蓝牙设置成功", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(Main.this, "蓝牙设置不成功", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}, 0, 60000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		timer.cancel();
	}

	private byte[] InputStreamToByte(InputStream is) {
		return null;
	}
}
