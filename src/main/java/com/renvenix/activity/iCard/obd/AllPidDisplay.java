/*
 * Shows vehicle PID values in a paged list of eight rows and refreshes the current page once a
 * second. A daemon timer sends the current page's enabled PIDs over Bluetooth, and values arrive
 * as broadcasts with action "allPidDisplayAction", which the receiver copies into the shared row
 * objects before refreshing the list adapter. The row list holds the enabled PIDs first and then
 * the others, and the shown page is a sublist view of it, so index, list and enable order must
 * stay in step. Page buttons change index and rebuild the adapter, and connection failures stop
 * the timer and show a dialog through the main-thread handler.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command25;
import com.zenmeno.command.Command27;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.adapter.AllpidInfoAdapter;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.DataInfo;
import android.os.ConditionVariable;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import launch.x431.SerarchPidHelp;

public class AllPidDisplay extends Activity{

	private final static int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 1;
	private final static int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 2;

	private ImageButton car_information_home_button;
	private ListView data_list;
	private ImageButton pre_btn, first_btn, next_btn;
	/* loading bar */
	private ProgressDialog progressDialog;

	protected static final int PAGE_SIZE = 8;
	protected int index;// current page
	/**
	 * Zero-based index of the last page across both lists, fixed when the activity is constructed.
	 * For example, 10 enabled and 7 other PIDs give (17 - 1) / 8 = 2, so pages 0 to 2. With no
	 * PIDs, (0 - 1) / 8 is 0 by integer truncation.
	 */
	private int indexMax = (DataInfoObtain.enableDataPidList.size() + DataInfoObtain.unenableDataPidList.size() - 1) / PAGE_SIZE; // index of the last page

	List<Map<String, DataInfo>> list = new ArrayList<Map<String, DataInfo>>(); // all the data to be displayed
	/**
	 * Replaced in initData by a subList view of list, so it shares the same DataInfo objects that
	 * broadcastDataList updates.
	 */
	List<Map<String, DataInfo>> list_display = new ArrayList<Map<String, DataInfo>>();// displayed data

	private BluetoothService bluetooth = null;

	// value after DataInfoObtain.enableDataPidList
	List<String> enable = DataInfoObtain.enableDataPidList;
	// value after DataInfoObtain.unenableDataPidList
	List<String> unenable = DataInfoObtain.unenableDataPidList;

	// initial state: closed
	ConditionVariable sync = new ConditionVariable(false);

	/**
	 * Built with the activity on the main thread, so messages posted from the timer thread run
	 * showDialog there. Message 2002 comes from a lost connection, and 2001 comes from any other
	 * state that does not allow sending.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
				break;
			case 2002:
				showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				break;
			}
		}
	};

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("allPidDisplayAction".equals(action)) {
				broadcastDataList(intent);
			}
		}
	};

	/**
	 * Fills values only for enabled PIDs on the current page, reading each one from the intent
	 * extras keyed by the PID string. It then notifies the adapter so the sublist view redraws.
	 */
	private void broadcastDataList(Intent intent) {

		int end = 0;// end number of the for loop
		// Example: with 10 enabled PIDs on page 1, 10 < 16 gives end = 10, so i runs 8 and 9. On a
		// page past the enabled PIDs the start exceeds end and nothing is updated.
		if (enable.size() < (index + 1) * PAGE_SIZE) {
			end = enable.size();
		} else {
			end = (index + 1) * PAGE_SIZE;
		}
		for (int i = index * PAGE_SIZE; i < end; i++) {
			if (enable == null || enable.size() == 0) {
			} else {
				String value = "";
				// A missing or empty extra is shown as the literal text "null", the same text the
				// rows for non-enabled PIDs carry.
				if (intent.getExtras().getString(enable.get(i)) == null || intent.getExtras().getString(enable.get(i)).equals("")) 
				{
					value = "null";
				}else{
					value = intent.getExtras().getString(enable.get(i));
				}
				// Indexing list with the position in enable works only because initDataList adds
				// the enabled PIDs first.
				DataInfo dataInfo = list.get(i).get("datainfo");
				dataInfo.setValue(value);
			}
		}
		((AllpidInfoAdapter) data_list.getAdapter()).notifyDataSetChanged();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_allpid_display);

		index = 0;
		// broadcast filter
		GetHandleInfo.getDataAction = "allPidDisplayAction";
		GetHandleInfo.context = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getText(R.string.reading_data));

		// The receiver must be registered before initUI, because initData unregisters it first,
		// and Android throws IllegalArgumentException when an unregistered receiver is
		// unregistered.
		initReceiver();
		initUI();

		// index was just set to 0, so the first page opens with both backward buttons disabled.
		if (index == 0) {
			pre_btn.setEnabled(false);
			pre_btn.setImageResource(R.drawable.allpid_pre_page_pressed);
			first_btn.setEnabled(false);
			first_btn.setImageResource(R.drawable.allpid_first_page_pressed);
		}

		sendInfo();
		initOnClickListener();
	}

	/**
	 * Sends a Command25 built from an empty argument over the shared Bluetooth service. It is
	 * called only from ExcuteCommandThread.
	 */
	private void executeCommand() {
		Log.i("aaaa", "asasasasasa");
		Command command = new Command25(this);
		MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(""));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Polling stops whenever the activity is no longer visible, and onRestart starts it again.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sendInfo();
	}

	/**
	 * Static, so the lifecycle methods cancel whichever timer sendInfo created last.
	 */
	public static Timer timer = null;

	/**
	 * Each call creates a new daemon timer that runs immediately and then every 1000 ms. Each tick
	 * builds the current page's enabled PIDs and sends them only when the Bluetooth service is
	 * ready.
	 */
	private void sendInfo() {
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				Log.i("xax", "start time");
				List<String> list = null;
				list = DataInfoObtain.enableDataPidList;
				String[] s = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					s[i] = list.get(i);
				}
				Log.i("DataInfoObtain.enableDataPidList", Arrays.toString(s));
				List<String> list0 = new ArrayList<String>();
				int page = index; // read once, so a page change on the UI thread cannot mix two pages
				int end = 0;
				if (list.size() < (page + 1) * PAGE_SIZE) {
					end = list.size();
				} else {
					end = (page + 1) * PAGE_SIZE;
				}
				StringBuffer sbf = new StringBuffer();
				for (int i = page * PAGE_SIZE; i < end; i++) {
					// The PIDs are joined with no separator, and this joined string is the
					// argument to the command.
					sbf.append(list.get(i));
					list0.add(list.get(i));
				}
				// The filtered result only decides whether anything is sent. The command is still
				// built from the full page string in sbf.
				List<String> listInfo = DataInfoObtain.getInstance(AllPidDisplay.this).getShowPid(list0);
				//判断是否所有动态数据流选中的pid都不可执行
				// If so, nothing is asked this tick; polling goes on for the pages that have some.
				if (listInfo == null || listInfo.size() == 0) {
					return;
				}
				Log.i("dw_allpid", "本页pid：    " + sbf.toString());
				if ("2".equals("1")) {					
					Command command = new Command27(AllPidDisplay.this);
					MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(sbf.toString()));
				}
				else 
				{
					bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
					Log.i("bluetoothstat", "info: " + bluetooth.getState());
					// Sending requires both getStartStat() == 2 and STATE_CONNECTED.
					if (bluetooth.getStartStat() == 2 && bluetooth.getState() == BluetoothService.STATE_CONNECTED) 
					{	// command
						Command command = new Command27(AllPidDisplay.this);
						MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(sbf.toString()));
					} else if (bluetooth.getState() == BluetoothService.STATE_LOST) {
						Message msg = handler.obtainMessage(2002);
						handler.sendMessage(msg);
						// The timer cancels itself here, and polling restarts only when sendInfo
						// runs again, as in onRestart.
						timer.cancel();
					} else {
						Message msg = handler.obtainMessage(2001);
						handler.sendMessage(msg);
						timer.cancel();
					}
				}
			}
		}, 0, 1000);
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("allPidDisplayAction");
		registerReceiver(mIntentReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mIntentReceiver);
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void initUI() {
		car_information_home_button = (ImageButton) findViewById(R.id.allpid_display_home_button);
		data_list = (ListView) findViewById(R.id.data_list);
		initDataList();
		pre_btn = (ImageButton) findViewById(R.id.allpid_pre_page);
		first_btn = (ImageButton) findViewById(R.id.allpid_first_page);
		next_btn = (ImageButton) findViewById(R.id.allpid_next_page);
	}

	/**
	 * Each row's label is the first comma-separated field of the first string that SerarchPidHelp
	 * returns for the PID. Enabled rows get no value until a broadcast fills one in.
	 */
	private void initDataList() {

		// Enabled PIDs must come before the others, because broadcastDataList finds an entry by
		// its position in enable.
		for (int i = 0; i < enable.size(); i++) {
			String[] names = new SerarchPidHelp(this).getStringArray(enable.get(i), 3)[0].split("\\,");
			Map<String, DataInfo> task = new HashMap<String, DataInfo>();
			DataInfo dataInfo = new DataInfo();
			dataInfo.setChinaName(names[0]);
			task.put("datainfo", dataInfo);
			list.add(task);
		}

		for (int i = 0; i < unenable.size(); i++) {
			// 获取Pid的中文名
			String[] names = new SerarchPidHelp(this).getStringArray(unenable.get(i), 3)[0].split("\\,");
			Map<String, DataInfo> task = new HashMap<String, DataInfo>();
			DataInfo dataInfo = new DataInfo();
			dataInfo.setChinaName(names[0]);
			dataInfo.setValue("null");
			task.put("datainfo", dataInfo);
			list.add(task);
		}

		initData();

	}

	/**
	 * Points the list at the rows of the current page by setting a new adapter over a subList
	 * view. The receiver is unregistered and registered again around this, so the receiver must
	 * already be registered on entry.
	 */
	private void initData() {
		unregisterReceiver(mIntentReceiver);
		int end = 0;
		if (list.size() < (index + 1) * PAGE_SIZE) {
			end = list.size();
		} else {
			end = (index + 1) * PAGE_SIZE;
		}
		// Example: 17 rows on page 2 give end = 17, because 17 < 24, so only row 16 is shown.
		list_display = list.subList(index * PAGE_SIZE, end);
		AllpidInfoAdapter data = new AllpidInfoAdapter(AllPidDisplay.this, list_display);
		data_list.setAdapter(data);
		initReceiver();
	}

	public void initOnClickListener() {
		car_information_home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent();
				setResult(RESULT_CANCELED, backIntent);
				finish();
			}
		});

		pre_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next_btn.setEnabled(true);
				next_btn.setImageResource(R.drawable.allpid_next_page_button_selector);
				// Leaving page 1 lands on the first page, so both backward buttons are disabled
				// before index is decremented.
				if (index == 1) {
					pre_btn.setImageResource(R.drawable.allpid_pre_page_pressed);
					pre_btn.setEnabled(false);
					first_btn.setImageResource(R.drawable.allpid_first_page_pressed);
					first_btn.setEnabled(false);
				}
				if (index > 0) {
					index--;
					initData();
					loadAnimation(R.id.data_list, R.anim.push_left_in);
				}
			}
		});

		first_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				first_btn.setImageResource(R.drawable.allpid_first_page_pressed);
				first_btn.setEnabled(false);
				next_btn.setImageResource(R.drawable.allpid_next_page_button_selector);
				next_btn.setEnabled(true);
				pre_btn.setImageResource(R.drawable.allpid_pre_page_pressed);
				pre_btn.setEnabled(false);
				if (index > 0) {
					index = 0;
					initData();
					loadAnimation(R.id.data_list, R.anim.push_left_out);
				}
			}
		});

		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				first_btn.setImageResource(R.drawable.allpid_first_page_button_selector);
				first_btn.setEnabled(true);
				pre_btn.setImageResource(R.drawable.allpid_pre_page_button_selector);
				pre_btn.setEnabled(true);

				if (index < indexMax) {
					index++;
					initData();
					loadAnimation(R.id.data_list, R.anim.push_left_out);
				}
				// The check runs after the increment, so the next button turns off when the last
				// page is reached.
				if (index == indexMax) {
					next_btn.setEnabled(false);
					next_btn.setImageResource(R.drawable.allpid_next_page_pressed);
				}
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.bluetooth_fail_info).setPositiveButton(R.string.car_data_choice_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			dialog = builder.create();
			break;
		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this).setTitle(R.string.bluetooth_break_off_fail_info).setPositiveButton(R.string.car_data_choice_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			dialog = builder2.create();
			break;
		}
		return dialog;
	}

	/**
	 * Switches page by the clicked view's id for the three page buttons. Unlike the listeners set
	 * in initOnClickListener, it does not change the buttons' enabled state or images.
	 */
	public void allpidbutton(View v) {
		switch (v.getId()) {
		case R.id.allpid_pre_page:
			getPrevList();
			break;

		case R.id.allpid_first_page:
			getFirstList();
			break;
		case R.id.allpid_next_page:
			getNextList();
			break;

		}
	}

	private void getFirstList() {
		if (index > 0) {
			index = 0;
			initData();
			loadAnimation(R.id.data_list, R.anim.push_left_out);
		}
	}

	private void getNextList() {
		if (index < indexMax) {
			index++;
			initData();
			loadAnimation(R.id.data_list, R.anim.push_left_out);
		}
	}

	private void getPrevList() {
		if (index > 0) {
			index--;
			initData();
			loadAnimation(R.id.data_list, R.anim.push_left_in);
		}
	}

	private void loadAnimation(int id, int anim) {
		Animation myAnimation = AnimationUtils.loadAnimation(this, anim);
		findViewById(id).startAnimation(myAnimation);
	}

	/**
	 * Sends the Command25 first and then dismisses the loading dialog. Between the two, it starts
	 * polling only when there is at least one enabled PID.
	 */
	class ExcuteCommandThread extends Thread {

		@Override
		public void run() {
			super.run();

			executeCommand();

			if (DataInfoObtain.enableDataPidList == null || DataInfoObtain.enableDataPidList.size() == 0) {

			} else {
				sendInfo();
			}

			progressDialog.dismiss();
		}
	}
}
