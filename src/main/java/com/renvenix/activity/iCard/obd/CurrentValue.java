/*
 * Shows five live vehicle readings, either as numbers around a dial or as a scrolling curve for
 * one chosen reading, with a ViewFlipper switching between the two pages. initData reads each
 * slot's pid, name, unit and range from the database. sendCommand then starts a 500 ms timer task
 * that composes a command from the queried pids and writes it to the Bluetooth service; if the
 * link is down, the task shows a dialog through the handler and stops the timer. Readings come
 * back as "currentValueAction" broadcasts, and the receiver stores one number per slot and then
 * calls changeValue (dial) or changeValue1 (curve). Both of those push the reading into the shared
 * nine-entry time and value arrays, where index 8 is the newest. Editing a slot opens
 * CarDataChoice, and onActivityResult stores the choice and restarts polling.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.command.Command;
import com.zenmeno.command.Command27;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.sqlite.persister.DataPIDDetailInfo;
import com.garnetor.control.MainControlInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主要功能：数据流页面
 */
public class CurrentValue extends Activity {
	/**
	 * 左上角选择的pid
	 */
	private String left_up_pid;
	/**
	 * 左下角选择的pid
	 */
	private String left_down_pid;
	/**
	 * 右上角选择的pid
	 */
	private String right_up_pid;
	/**
	 * 右下角选择的pid
	 */
	private String right_down_pid;
	/**
	 * 中间选择的pid
	 */
	private String center_pid;

	/**
	 * 左上角选择的pid名称
	 */
	private String left_up_name;
	/**
	 * 左下角选择的pid名称
	 */
	private String left_down_name;
	/**
	 * 右上角选择的pid名称
	 */
	private String right_up_name;
	/**
	 * 右下角选择的pid名称
	 */
	private String right_down_name;
	/**
	 * 中间选择的pid名称
	 */
	private String center_name;

	/**
	 * 左上角pid单位
	 */
	private String left_up_unit;
	/**
	 * 左下pid单位
	 */
	private String left_down_unit;
	/**
	 * 右上pid单位
	 */
	private String right_up_unit;
	/**
	 * 右下pid单位
	 */
	private String right_down_unit;
	/**
	 * 中间pid单位
	 */
	private String center_unit;

	/**
	 * 中间pid最小值
	 */
	private String center_min_value;
	/**
	 * 中间pid最大值
	 */
	private String center_max_value;
	/**
	 * 左上角最小值
	 */
	private String left_up_min_value;
	/**
	 * 左上角最大值
	 */
	private String left_up_max_value;
	/**
	 * 左下角最小值
	 */
	private String left_down_min_value;
	/**
	 * 左下角最大值
	 */
	private String left_down_max_value;
	/**
	 * 右上角最小值
	 */
	private String right_up_min_value;
	/**
	 * 右上角最大值
	 */
	private String right_up_max_value;
	/**
	 * 右下角最小值
	 */
	private String right_down_min_value;
	/**
	 * 右下角最大值
	 */
	private String right_down_max_value;

	/**
	 * Latest number of each slot as the receiver extracted it; null until a broadcast supplies it,
	 * and null again if a broadcast lacks that slot's key.
	 */
	private String Left_up;
	private String Left_down;
	private String Right_up;
	private String Right_down;
	private String centerValue;
	/**
	 * Last parsed reading: the center value in dial mode, or the selected slot's value in curve
	 * mode.
	 */
	private float dataValue;

	/**
	 * 转换后最显示的数据
	 */
	private String[] info = new String[9];
	/**
	 * Nine curve axis labels from the curve minimum to its maximum, filled on each draw and shown
	 * top to bottom from infoc[8].
	 */
	private String[] infoc = new String[9];
	/**
	 * 曲线模式下数据的高度
	 */
	private int[] value = new int[] { 310, 310, 310, 310, 310, 310, 310, 310, 310 };
	/**
	 * 曲线模式下的时间
	 */
	private String[] time = new String[] { "", "", "", "", "", "", "", "", "" };
	/**
	 * 显示时间的初始值
	 */
	private int timeshow = 1;
	/**
	 * 仪表模式转换角度时的初始值
	 */
	private float init = 30;
	/**
	 * 仪表模式下显示的最大值
	 */
	private float scaleMax = 0;
	/**
	 * 仪表模式下显示的最小值
	 */
	private float scaleMin = 0;
	/**
	 * 曲线模式下显示的最大值
	 */
	private float scaleMaxCurve = 0;
	/**
	 * 曲线模式下显示的最小值
	 */
	private float scaleMinCurve = 0;

	/**
	 * 数据项标识
	 */
	private String id = "";

	/**
	 * 记录编辑按钮被选中的状态
	 */
	public boolean selected = false;
	/**
	 * 点击事件的pid
	 */
	List<String> idlist = new ArrayList<String>();
	/**
	 * 左右切换图形编号
	 */
	private int selectednum = 2;
	/**
	 * 判断是表盘还是曲线
	 */
	private boolean flag = true;
	/**
	 * 曲线左右切换的标志
	 */
	private String flagInfo = "";
	/**
	 * 发送命令的pid的list
	 */
	private List<String> pid = new ArrayList<String>();
	/**
	 * Slot names indexed in selectednum order: 0 left up, 1 right up, 2 center, 3 left down, 4
	 * right down. Only the first five entries are filled.
	 */
	private String[] name = new String[9];

	/**
	 * 宏定义显示的坐标值
	 */
	private final static int Left = 25;
	/**
	 * Top y of the curve plot; the plot spans TOP to TOP + 270, so a value entry of 310 lies on
	 * the bottom line, the curve minimum.
	 */
	private final static int TOP = 40;

	/**
	 * 对话框
	 */
	private final static int BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG = 1;
	/**
	 * Dialog ids that the handler shows for messages 2001 (connection failed) and 2002 (connection
	 * lost).
	 */
	private final static int BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG = 2;
	/**
	 * 蓝牙
	 */
	private BluetoothService bluetooth = null;
	
	/**
	 * Static, so each onStart, and each stored choice, replaces it with a new Timer. onStop and
	 * onDestroy cancel whichever one it holds at that moment.
	 */
	public static Timer timer = null;

	// start 控件
	private LinearLayout pic;

	/**
	 * Holds the dial page and the curve page; showNext moves to the curve and showPrevious moves
	 * back.
	 */
	private ViewFlipper vf;

	/**
	 * Layout that holds watchView; the receiver invalidates it after each dial reading.
	 */
	private LinearLayout watch;
	/**
	 * curveView is swapped for a new instance by getview on every left or right press, so this
	 * field always names the one currently inside pic.
	 */
	private WatchView watchView;
	private CurveView curveView;
	private ImageButton showCurveButton;
	private ImageButton showDialButton;
	private ImageButton groupButton;
	private ImageButton homeButton;
	private ImageButton editButton;
	private ImageButton leftButton;
	private ImageButton rightButton;

	/** 指针 */
	private ImageView pointer;

	/** 旋转动画 **/
	private RotateAnimation myRotate;

	/** 标题 */
	private TextView left_up_name_text;
	private TextView right_up_name_text;
	private TextView center_name_text;
	private TextView left_down_name_text;
	private TextView right_down_name_text;

	/** 曲线中标题 */
	private TextView curve_name_text;

	/** 单位 */
	private TextView left_up_unit_text;
	private TextView right_up_unit_text;
	private TextView center_unit_text;
	private TextView left_down_unit_text;
	private TextView right_down_unit_text;

	/** 数据 */
	private TextView left_up_value;
	private TextView right_up_value;
	private TextView center_value;
	private TextView left_down_value;
	private TextView right_down_value;

	/** 图片按钮 */
	private ImageButton left_up_Button;
	/**
	 * Slot edit buttons, hidden until the edit button toggles them; each opens CarDataChoice with
	 * its own request code.
	 */
	private ImageButton right_up_Button;
	private ImageButton center_Button;
	private ImageButton left_down_Button;
	private ImageButton right_down_Button;

	/**
	 * Sets up the screen once: full screen, the layout, the broadcast receiver and the views.
	 * Polling does not start here but in onStart. requestWindowFeature must run before
	 * setContentView, or Android throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("112", "create current");
		super.onCreate(savedInstanceState);
		// 去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.frame_currentvalue);

		// Static fields shared with the handler class; the action string matches the one
		// initReceiver filters on.
		GetHandleInfo.context = this;
		GetHandleInfo.getDataAction = "currentValueAction";
		// 注册广播
		initReceiver();

		// Must run before onStart, because initData writes into the text views and watchView bound
		// here.
		initUI();

	}

	/**
	 * Each time the screen becomes visible, re-reads the slots from the database and starts a new
	 * polling timer, so choices stored while away are picked up.
	 */
	@Override
	protected void onStart() {
		Log.i("112", "start current");
		super.onStart();
		sendCommand();

	}

	@Override
	protected void onStop() {
		Log.i("112", "stop current");
		super.onStop();
		// A cancelled Timer cannot be scheduled again, which is why onStart and sendCommand always
		// build a fresh one.
		timer.cancel();// 关闭
	}

	/**
	 * 主要功能：命令发送
	 * 
	 */
	private void sendCommand() {
		initData();

		pid.clear();
		pid.add(left_down_pid);
		pid.add(left_up_pid);
		pid.add(right_down_pid);
		pid.add(right_up_pid);
		pid.add(center_pid);
		// The timer task reads DataInfoObtain.showQueryPid, not this list, when it builds the
		// command.
		DataInfoObtain.getInstance(this).getShowPid(pid);
		sendInfo();
	}

	/**
	 * 主要功能：发送指令
	 * 
	 */
	private void sendInfo() {
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				Log.i("xax", "start time");
				DataInfoObtain.getInstance(CurrentValue.this);
				List<String> list = DataInfoObtain.showQueryPid;

				// The pids are joined with no separator, e.g. ["AB", "CD"] becomes "ABCD", which
				// Command27 turns into one request.
				StringBuffer sbf = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					sbf.append(list.get(i));
				}
				Log.i("niu", "pid****: " + sbf.toString());

				// 连接方式判断，非 wifi 时走蓝牙
				if (!"2".equals("1")) {
					bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
					Log.i("bluetoothstat", "info: " + bluetooth.getState());
					// Sends only when getStartStat() is 2 and the state is connected. Any other
					// combination posts a dialog message and cancels the timer, so polling stays
					// stopped until onStart or a stored choice starts a new timer.
					if (bluetooth.getStartStat() == 2 && bluetooth.getState() == BluetoothService.STATE_CONNECTED) {
						
						// A fresh Command27 is built for each send from the current joined pid
						// string.
						Command command = new Command27(CurrentValue.this);
						// 发送命令
						MainControlInfo.GetInstance().getBluetoothServiceInstance().write(command.ComposerCommand(sbf.toString()));
					} else {
						// A lost connection shows the break-off dialog (2002); any other state
						// that is not ready shows the connection-failed dialog (2001).
						if (bluetooth.getState() == BluetoothService.STATE_LOST) {
							// 蓝牙连接中断
							Message msg = handler.obtainMessage(2002);
							handler.sendMessage(msg);
							// Cancelling from inside the task lets this run finish and prevents
							// any later runs.
							timer.cancel();
						} else {
							// 蓝牙连接失败
							Message msg = handler.obtainMessage(2001);
							handler.sendMessage(msg);
							timer.cancel();
						}
					}
				} else {

					Command command = new Command27(CurrentValue.this);
					MainControlInfo.GetInstance().getWiFiClientInstance().send(command.ComposerCommand(sbf.toString()));

				}
			}
		};

		// run以第三个参数作为周期每500毫秒执行一次

		timer.schedule(task, 0, 500);
	}

	/**
	 * 
	 * 主要功能：初始化数据
	 * 
	 */
	private void initData() {
		// 从数据库获得需要显示的数据(五个数据)
		final DataPIDDetailInfo car = new DataPIDDetailInfo();
		// Only the first row of the query is read, so the table must hold at least one row, or the
		// getString calls fail.
		Cursor c = car.queryDataPIDDetailInfo();
		c.moveToFirst();

		// Column names must match the table; getColumnIndex returns -1 for a missing column.
		left_up_pid = c.getString(c.getColumnIndex("left_up_pid"));
		left_down_pid = c.getString(c.getColumnIndex("left_down_pid"));
		right_up_pid = c.getString(c.getColumnIndex("right_up_pid"));
		right_down_pid = c.getString(c.getColumnIndex("right_down_pid"));
		center_pid = c.getString(c.getColumnIndex("center_pid"));

		left_up_name = c.getString(c.getColumnIndex("left_up_name"));
		left_down_name = c.getString(c.getColumnIndex("left_down_name"));
		right_up_name = c.getString(c.getColumnIndex("right_up_name"));
		right_down_name = c.getString(c.getColumnIndex("right_down_name"));
		center_name = c.getString(c.getColumnIndex("center_name"));

		left_up_unit = c.getString(c.getColumnIndex("left_up_unit"));
		left_down_unit = c.getString(c.getColumnIndex("left_down_unit"));
		right_up_unit = c.getString(c.getColumnIndex("right_up_unit"));
		right_down_unit = c.getString(c.getColumnIndex("right_down_unit"));
		center_unit = c.getString(c.getColumnIndex("center_unit"));

		center_min_value = c.getString(c.getColumnIndex("center_min_value"));
		center_max_value = c.getString(c.getColumnIndex("center_max_value"));

		left_up_min_value = c.getString(c.getColumnIndex("left_up_min_value"));
		left_up_max_value = c.getString(c.getColumnIndex("left_up_max_value"));

		left_down_min_value = c.getString(c.getColumnIndex("left_down_min_value"));
		left_down_max_value = c.getString(c.getColumnIndex("left_down_max_value"));

		right_up_min_value = c.getString(c.getColumnIndex("right_up_min_value"));
		right_up_max_value = c.getString(c.getColumnIndex("right_up_max_value"));

		right_down_min_value = c.getString(c.getColumnIndex("right_down_min_value"));
		right_down_max_value = c.getString(c.getColumnIndex("right_down_max_value"));

		// Filled in selectednum order so the curve title can be looked up as name[selectednum].
		name[0] = left_up_name;
		name[1] = right_up_name;
		name[2] = center_name;
		name[3] = left_down_name;
		name[4] = right_down_name;

		Log.i("niu", "center_min_value: " + center_min_value);
		Log.i("niu", "center_max_value: " + center_max_value);
		Log.i("niu", "left_up_min_value: " + left_up_min_value);
		Log.i("niu", "left_up_max_value: " + left_up_max_value);
		Log.i("niu", "left_down_min_value: " + left_down_min_value);
		Log.i("niu", "left_down_max_value: " + left_down_max_value);
		Log.i("niu", "right_up_min_value: " + right_up_min_value);
		Log.i("niu", "right_up_max_value: " + right_up_max_value);
		Log.i("niu", "right_down_min_value: " + right_down_min_value);
		Log.i("niu", "right_down_max_value: " + right_down_max_value);

		if (c != null) {
			c.close();
		}
		// The shared database is closed once the row has been copied into fields.
		MainControlInfo.GetInstance().closeDB();

		Log.i("niu", "left_down_pid: " + left_down_pid);
		Log.i("niu", "left_up_pid: " + left_up_pid);
		Log.i("niu", "right_down_pid: " + right_down_pid);
		Log.i("niu", "right_up_pid: " + right_up_pid);
		Log.i("niu", "center_pid: " + center_pid);

		// Slot titles and units change only here, so a new choice appears once sendCommand calls
		// initData again.
		left_up_name_text.setText(left_up_name);
		left_up_unit_text.setText(left_up_unit);
		right_up_name_text.setText(right_up_name);
		right_up_unit_text.setText(right_up_unit);
		center_name_text.setText(center_name);
		center_unit_text.setText(center_unit);
		left_down_name_text.setText(left_down_name);
		left_down_unit_text.setText(left_down_unit);
		right_down_name_text.setText(right_down_name);
		right_down_unit_text.setText(right_down_unit);

		// The stored minimum and maximum must be whole-number strings, because Integer.valueOf
		// throws on "12.5" or null. Both the dial and the curve scales start from the center slot.
		scaleMin = Integer.valueOf(center_min_value);
		scaleMax = Integer.valueOf(center_max_value);
		scaleMinCurve = Integer.valueOf(center_min_value);
		scaleMaxCurve = Integer.valueOf(center_max_value);

		// 刷新表盘
		watchView.invalidate();

		Log.i("niu", "left_up_name: " + left_up_name);
		Log.i("niu", "right_up_name: " + right_up_name);
		Log.i("niu", "center_name: " + center_name);
		Log.i("niu", "left_down_name: " + left_down_name);
		Log.i("niu", "right_down_name: " + right_down_name);

	}

	/**
	 * 主要功能： 编辑
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling only sets the window title; the slots and polling stay as they were.
		if (resultCode == RESULT_CANCELED) {
			setTitle("Cancel****");
		} else if (resultCode == RESULT_OK) {
			// CarDataChoice returns the chosen item under myName, myUnit, myPid, myMax and myMin.
			DataPIDDetailInfo datadetail = new DataPIDDetailInfo();
			Bundle showBundle = data.getExtras();
			String Name = showBundle.getString("myName");
			String Unit = showBundle.getString("myUnit");
			String Pid = showBundle.getString("myPid");
			String Max = showBundle.getString("myMax");
			String Min = showBundle.getString("myMin");
			Log.i("niu", "count:" + requestCode);
			// The request code identifies the slot: 1 left up, 2 right up, 3 left down, 4 right
			// down, 5 center, matching the edit button listeners.
			switch (requestCode) {
			// The 25 arguments are five pids (left up, left down, right up, right down, center),
			// then five names and five units in that order, then min/max pairs for center, left
			// up, left down, right up and right down. This call fills arguments 1, 6, 11, 18 and
			// 19 and passes null elsewhere.
			case 1:
				// 数据流选择界面选择左上角按钮
				datadetail.updateDataPIDDetailInfo(Pid, null, null, null, null, Name, null, null, null, null, Unit, null, null, null, null, null, null, Min, Max, null, null, null,
						null, null, null);
				// Clears the slot's number so no reading from the old pid stays under the new name
				// until the next broadcast arrives.
				left_up_value.setText("");
				MainControlInfo.GetInstance().closeDB();
				break;

			case 2:
				// 数据流选择界面选择右上角按钮
				datadetail.updateDataPIDDetailInfo(null, null, Pid, null, null, null, null, Name, null, null, null, null, Unit, null, null, null, null, null, null, null, null, Min, Max,
						null, null);
				right_up_value.setText("");
				MainControlInfo.GetInstance().closeDB();
				break;

			case 3:
				// 数据流选择界面选择左下角按钮
				datadetail.updateDataPIDDetailInfo(null, Pid, null, null, null, null, Name, null, null, null, null, Unit, null, null, null, null, null, null, null, Min, Max, null, null,
						null, null);

				left_down_value.setText("");
				MainControlInfo.GetInstance().closeDB();
				break;

			case 4:
				// 数据流选择界面选择右下角按钮
				datadetail.updateDataPIDDetailInfo(null, null, null, Pid, null, null, null, null, Name, null, null, null, null, Unit, null, null, null, null, null, null, null, null,
						null, Min, Max);
				right_down_value.setText("");
				MainControlInfo.GetInstance().closeDB();
				break;

			case 5:
				// 数据流选择界面选择中部按钮
				datadetail.updateDataPIDDetailInfo(null, null, null, null, Pid, null, null, null, null, Name, null, null, null, null, Unit, Min, Max, null, null, null, null, null,
						null, null, null);

				center_value.setText("");
				MainControlInfo.GetInstance().closeDB();
				break;
			// Any other request code is written into the center slot's positions.
			default:

				datadetail.updateDataPIDDetailInfo(null, null, null, null, Pid, null, null, null, null, Name, null, null, null, null, Unit, Min, Max, null, null, null, null, null,
						null, null, null);
				MainControlInfo.GetInstance().closeDB();
				break;
			}
			// onStart read the slots before this result was stored: read them again and poll the new
			// choice.
			timer.cancel();
			// Re-reads all slots, refreshes the titles and units, and schedules a new timer.
			sendCommand();
		}
	}

	/**
	 * 主要功能：初始广播
	 * 
	 */
	private void initReceiver() {
		// Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
		// activity's whole lifetime, even while stopped.
		IntentFilter filter = new IntentFilter();
		filter.addAction("currentValueAction");
		registerReceiver(mIntentReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		Log.i("112", "destory current");
		unregisterReceiver(mIntentReceiver);
		// Stops any timer still running when the activity ends, after the receiver is
		// unregistered.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 主要功能： UI初始
	 * 
	 */
	private void initUI() {

		// Every id must exist in frame_currentvalue; findViewById returns null otherwise, and the
		// calls that follow would fail.
		left_up_name_text = (TextView) findViewById(R.id.left_up_name);
		left_up_unit_text = (TextView) findViewById(R.id.left_up_unit);

		right_up_name_text = (TextView) findViewById(R.id.right_up_name);
		right_up_unit_text = (TextView) findViewById(R.id.right_up_unit);

		center_name_text = (TextView) findViewById(R.id.center_name);
		center_unit_text = (TextView) findViewById(R.id.center_unit);

		left_down_name_text = (TextView) findViewById(R.id.left_down_name);
		left_down_unit_text = (TextView) findViewById(R.id.left_down_unit);

		right_down_name_text = (TextView) findViewById(R.id.right_down_name);
		right_down_unit_text = (TextView) findViewById(R.id.right_down_unit);

		left_up_value = (TextView) findViewById(R.id.left_up_value);
		right_up_value = (TextView) findViewById(R.id.right_up_value);
		left_down_value = (TextView) findViewById(R.id.left_down_value);
		right_down_value = (TextView) findViewById(R.id.right_down_value);
		center_value = (TextView) findViewById(R.id.center_value);

		pointer = (ImageView) findViewById(R.id.pointer);

		// The flipper's first child is the dial page and the next is the curve page, as the dial
		// and curve buttons rely on.
		vf = (ViewFlipper) findViewById(R.id.showdata_viewflipper);

		left_up_Button = (ImageButton) findViewById(R.id.left_up_edit);
		left_up_Button.setOnClickListener(new left_up_Button_Listener());

		right_up_Button = (ImageButton) findViewById(R.id.right_up_edit);
		right_up_Button.setOnClickListener(new right_up_Button_Listener());

		center_Button = (ImageButton) findViewById(R.id.center_edit);
		center_Button.setOnClickListener(new center_Button_Listener());

		left_down_Button = (ImageButton) findViewById(R.id.left_down_edit);
		left_down_Button.setOnClickListener(new left_down_Button_Listener());

		right_down_Button = (ImageButton) findViewById(R.id.right_down_edit);
		right_down_Button.setOnClickListener(new right_down_Button_Listener());

		homeButton = (ImageButton) findViewById(R.id.returntohome);
		homeButton.setOnClickListener(new homeButtonListener());

		editButton = (ImageButton) findViewById(R.id.edit);
		editButton.setOnClickListener(new editButtonListener());

		showCurveButton = (ImageButton) findViewById(R.id.turntocurve);
		showCurveButton.setOnClickListener(new showCurveButtonListener());

		showDialButton = (ImageButton) findViewById(R.id.turntodial);
		showDialButton.setOnClickListener(new showDialButtonListener());

		groupButton = (ImageButton) findViewById(R.id.group2);
		groupButton.setOnClickListener(new groupButtonListener());

		leftButton = (ImageButton) findViewById(R.id.left_button);
		leftButton.setOnClickListener(new leftButtonListener());

		rightButton = (ImageButton) findViewById(R.id.right_button);
		rightButton.setOnClickListener(new rightButtonListener());

		curve_name_text = (TextView) findViewById(R.id.curve_name);

		// The dial and curve views are built in code and placed into the areazero and pic0
		// containers.
		watch = (LinearLayout) findViewById(R.id.areazero);
		watchView = new WatchView(this);
		watch.addView(watchView);

		pic = (LinearLayout) findViewById(R.id.pic0);
		curveView = new CurveView(this);
		pic.addView(curveView);

	}

	/**
	 * Returns to the dial: flag true makes the receiver call changeValue again. The flipper keeps
	 * the animations set by the curve button, so the same ones play here.
	 */
	public class showDialButtonListener implements OnClickListener {

		public void onClick(View view) {

			flag = true;

			vf.showPrevious();
			editButton.setVisibility(View.VISIBLE);
		}
	}

	class dataReturnListener implements OnClickListener {

		public void onClick(View v) {
			finish();// 数据流返回
		}
	}

	/**
	 * Switches to the curve page with push-left animations, and hides the edit button there.
	 */
	private class showCurveButtonListener implements OnClickListener {
		public void onClick(View view) {

			vf.setInAnimation(AnimationUtils.loadAnimation(CurrentValue.this,
					R.anim.push_left_in));

			vf.setOutAnimation(AnimationUtils.loadAnimation(CurrentValue.this,
					R.anim.push_left_out));

			// Until left or right is first pressed, readings keep going through changeValue, which
			// feeds the center value to the curve; after that the curve follows the chosen item.
			flag = "".equals(flagInfo);
			// With flagInfo still "", flag stays true, so changeValue keeps feeding center
			// readings into the curve arrays.
			vf.showNext();
			editButton.setVisibility(View.INVISIBLE);
			// selectednum starts at 2, so on the first visit the title is the center slot's name.
			curve_name_text.setText(name[selectednum]);

		}
	}

	/**
	 * 主要功能：编辑按钮临听
	 * 
	 */
	public class editButtonListener implements OnClickListener {
		/**
		 * Toggles the five slot edit buttons between visible and hidden. While they show, the
		 * group and curve buttons stop responding, so the mode cannot change mid-edit. Alpha 170
		 * out of 255 makes the buttons about two thirds opaque.
		 */
		public void onClick(View v) {
			int alpha = 170;
			left_up_Button.setAlpha(alpha);
			right_up_Button.setAlpha(alpha);
			center_Button.setAlpha(alpha);
			left_down_Button.setAlpha(alpha);
			right_down_Button.setAlpha(alpha);

			if (selected) {
				left_up_Button.setVisibility(View.INVISIBLE);
				right_up_Button.setVisibility(View.INVISIBLE);
				center_Button.setVisibility(View.INVISIBLE);
				left_down_Button.setVisibility(View.INVISIBLE);
				right_down_Button.setVisibility(View.INVISIBLE);
				groupButton.setClickable(true);
				showCurveButton.setClickable(true);
				selected = false;
			} else {
				left_up_Button.setVisibility(View.VISIBLE);
				right_up_Button.setVisibility(View.VISIBLE);
				center_Button.setVisibility(View.VISIBLE);
				left_down_Button.setVisibility(View.VISIBLE);
				right_down_Button.setVisibility(View.VISIBLE);
				groupButton.setClickable(false);
				showCurveButton.setClickable(false);
				selected = true;
			}

		}
	}

	/**
	 * Returns RESULT_OK with an empty intent to the caller and closes the screen.
	 */
	private class homeButtonListener implements OnClickListener {

		public void onClick(View v) {

			Intent intent = new Intent();

			setResult(RESULT_OK, intent);

			finish();
		}

	}

	/**
	 * Opens GroupChoice without waiting for a result; when this screen returns, onStart reloads
	 * the slots.
	 */
	public class groupButtonListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(CurrentValue.this, GroupChoice.class);
			startActivity(intent);
		}
	}

	/*
	 * 左向切换初始化曲线图的变量值
	 */
	private class leftButtonListener implements OnClickListener {
		/**
		 * Moves the curve one slot toward index 0 and stops there. The chosen case takes that
		 * slot's range for the curve scale, stores the slot index in flagInfo for the receiver,
		 * resets the time counter to 1 and sets the title. Setting flag to false sends readings to
		 * changeValue1.
		 */
		public void onClick(View v) {
			flag = false;
			if (selectednum > 0) {
				selectednum--;
				switch (selectednum) {
				case 0:
					scaleMinCurve = Integer.valueOf(left_up_min_value);
					scaleMaxCurve = Integer.valueOf(left_up_max_value);
					flagInfo = "0";
					timeshow = 1;
					curve_name_text.setText(left_up_name);
					break;
				case 1:
					scaleMinCurve = Integer.valueOf(right_up_min_value);
					scaleMaxCurve = Integer.valueOf(right_up_max_value);
					flagInfo = "1";
					timeshow = 1;
					curve_name_text.setText(right_up_name);
					break;
				case 2:
					scaleMinCurve = Integer.valueOf(center_min_value);
					scaleMaxCurve = Integer.valueOf(center_max_value);
					flagInfo = "2";
					timeshow = 1;
					curve_name_text.setText(center_name);
					break;
				case 3:
					scaleMinCurve = Integer.valueOf(left_down_min_value);
					scaleMaxCurve = Integer.valueOf(left_down_max_value);
					flagInfo = "3";
					timeshow = 1;
					curve_name_text.setText(left_down_name);
					break;
				case 4:
					scaleMinCurve = Integer.valueOf(right_down_min_value);
					scaleMaxCurve = Integer.valueOf(right_down_max_value);
					flagInfo = "4";
					timeshow = 1;
					curve_name_text.setText(right_down_name);
					break;
				default:
					scaleMinCurve = Integer.valueOf(center_min_value);
					scaleMaxCurve = Integer.valueOf(center_max_value);
					flagInfo = "5";
					timeshow = 1;
					curve_name_text.setText(center_name);
					break;
				}
				// Only entries 0 to 4 are set to the bottom line; entries 5 to 8 keep the previous
				// slot's points until four more readings push them out.
				for (int i = 0; i < 5; i++) {
					value[i] = 310;
				}
				// getview replaces curveView with a new view, which takes the old one's place in pic.
				pic.removeAllViews();
				pic.addView(getview());
			}
		}
	}

	/*
	 * 右向切换初始化曲线图的变量值
	 */
	private class rightButtonListener implements OnClickListener {
		/**
		 * Moves the curve one slot toward index 4 and stops there. Each case sets the same curve
		 * scale, flagInfo and time counter as the left button does.
		 */
		public void onClick(View v) {
			flag = false;
			if (selectednum < 4) {
				selectednum++;
				switch (selectednum) {
				case 0:
					curve_name_text.setText(left_up_name);
					scaleMinCurve = Integer.valueOf(left_up_min_value);
					scaleMaxCurve = Integer.valueOf(left_up_max_value);
					flagInfo = "0";
					timeshow = 1;

					break;
				case 1:
					scaleMinCurve = Integer.valueOf(right_up_min_value);
					scaleMaxCurve = Integer.valueOf(right_up_max_value);
					flagInfo = "1";
					timeshow = 1;
					curve_name_text.setText(right_up_name);
					break;
				case 2:
					scaleMinCurve = Integer.valueOf(center_min_value);
					scaleMaxCurve = Integer.valueOf(center_max_value);
					flagInfo = "2";
					timeshow = 1;
					curve_name_text.setText(center_name);
					break;
				case 3:
					scaleMinCurve = Integer.valueOf(left_down_min_value);
					scaleMaxCurve = Integer.valueOf(left_down_max_value);
					flagInfo = "3";
					timeshow = 1;
					curve_name_text.setText(left_down_name);
					break;
				case 4:
					scaleMinCurve = Integer.valueOf(right_down_min_value);
					scaleMaxCurve = Integer.valueOf(right_down_max_value);
					flagInfo = "4";
					timeshow = 1;
					curve_name_text.setText(right_down_name);
					break;
				default:
					scaleMinCurve = Integer.valueOf(center_min_value);
					scaleMaxCurve = Integer.valueOf(center_max_value);
					flagInfo = "5";
					timeshow = 1;

					curve_name_text.setText(center_name);
					break;
				}
				for (int i = 0; i < 5; i++) {
					value[i] = 310;
				}
				pic.removeAllViews();
				pic.addView(getview());

			}
		}
	}

	/**
	 * 主要功能 ：基于表盘显示数据
	 * 
	 */
	public void changeValue() {
		// Dial mode: shows all five numbers, then pushes the center reading into the curve arrays
		// and turns the pointer.
		left_up_value.setText(Left_up);
		right_up_value.setText(Right_up);
		left_down_value.setText(Left_down);
		right_down_value.setText(Right_down);
		Log.i("infoHandle", "data:" + centerValue);
		// Before any center reading arrives, the dial minimum stands in, e.g. "0.0" for a range
		// starting at 0.
		if (centerValue == null) {
			centerValue = String.valueOf(scaleMin);
		}
		center_value.setText(centerValue);

		// The center reading must be numeric here, because Float.valueOf throws on text such as
		// "--".
		dataValue = Float.valueOf(centerValue);
		float max = scaleMax;
		float min = scaleMin;
		// An empty range, where min equals max, is replaced by 0..1 so the scale factor below is
		// never zero.
		if (max == min) {
			max = 1;
			min = 0;
		}
		// Maps the range onto 270 px of plot height. For range 0..100 and reading 50, each pixel
		// is 0.37 units, dValue is 135, and value[8] becomes 175, halfway between 40 and 310.
		float showDataParameter = (max - min) / 270;
		int dValue = (int) ((dataValue - min) / showDataParameter);
		Log.d("test123", dValue + "");
		// Slides the nine-point window one step toward index 0, dropping the oldest point.
		for (int i = 0; i < 8; i++) {
			time[i] = time[i + 1];
			value[i] = value[i + 1];
		}
		time[8] = timeshow + "";
		timeshow++;

		value[8] = 310 - dValue;

		if (id.equals("com.obd.rpm_engine")) {
			dataValue = dataValue / 1000;
		}

		// The pointer turns from the previous value stored in init to this one.
		getAnim(init, dataValue);
	}

	/**
	 * 主要功能 ：基于曲线显示数据
	 * 
	 */
	public void changeValue1(String info) {

		// A missing or empty reading, e.g. the "" that number gives for an empty extra, is drawn
		// at the curve minimum.
		if ("".equals(info) || info == null) {
			info = String.valueOf((int) scaleMinCurve);

		}
		// Curve mode repeats changeValue's scaling with the curve scale, but shows no numbers and
		// does not move the pointer.
		dataValue = Float.valueOf(info);

		float max = scaleMaxCurve;
		float min = scaleMinCurve;
		if (max == min) {
			max = 1;
			min = 0;
		}
		float showDataParameter = (max - min) / 270;
		int dValue = (int) ((dataValue - min) / showDataParameter);
		Log.d("test123", dValue + "");
		for (int i = 0; i < 8; i++) {
			time[i] = time[i + 1];
			value[i] = value[i + 1];
		}
		time[8] = timeshow + "";
		timeshow++;

		value[8] = 310 - dValue;

	}

	/**
	 * 主要功能 ：转换数值的函数
	 * 
	 */
	public void getAnim(float init, float end) {

		// Builds a 1000 ms rotation around the pointer image's centre. setFillAfter keeps the
		// pointer at the end angle, and the start angle comes from the previous value, so each
		// reading moves on from where the last one stopped. The first call starts from the value
		// 30.
		Angle angle = calculateAngle(init, end);

		myRotate = new RotateAnimation(angle.getStartAngle(), angle.getEndAngle(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		myRotate.setDuration(1000);

		myRotate.setFillAfter(true);

		pointer.startAnimation(myRotate);
		// Stores the value, not the angle; calculateAngle converts it again on the next call.
		this.init = end;
	}

	/**
	 * 主要功能 ：根据数值计算指针的起止角度
	 * 
	 */
	private Angle calculateAngle(float init, float end) {
		// Converts a start and an end value into degrees over a 240 degree sweep across the dial
		// range; an empty range gives 0 for both.
		boolean negativeMin = false;
		Angle a = new Angle();
		// Values are shifted by the minimum so that it maps to 0 degrees. For example, range -40..80
		// gives 2 degrees per unit, and a value of 0 ends at 80 degrees. With a negative minimum the
		// end sum is truncated to a whole number before scaling; the start is not.
		if (scaleMin < 0) {
			negativeMin = true;
		}
		if (scaleMax - scaleMin != 0) {
			// 240 degrees cover the whole range; for example, range 0..120 gives 2 degrees per
			// unit, so a value of 60 ends at 120 degrees.
			float average = 240f / (scaleMax - scaleMin);
			if (negativeMin) {
				a.setStartAngle((Math.abs(scaleMin) + init) * average);
				a.setEndAngle((int) (Math.abs(scaleMin) + end) * average);
			} else {
				a.setStartAngle((init - scaleMin) * average);
				a.setEndAngle((end - scaleMin) * average);
			}
		} else {
			a.setStartAngle(0);
			a.setEndAngle(0);
		}

		return a;
	}

	/**
	 * 主要功能 ：转换角度信息
	 * 
	 */
	class Angle {
		/**
		 * Plain holder for the pointer's start and end rotation in degrees.
		 */
		private float startAngle;
		private float endAngle;

		public float getStartAngle() {
			return startAngle;
		}

		public void setStartAngle(float startAngle) {
			this.startAngle = startAngle;
		}

		public float getEndAngle() {
			return endAngle;
		}

		public void setEndAngle(float endAngle) {
			this.endAngle = endAngle;
		}
	}

	/**
	 * Creates a new CurveView and stores it in the field; the caller adds it to pic after removing
	 * the old one.
	 */
	public CurveView getview() {
		curveView = new CurveView(this);
		return curveView;
	}

	/**
	 * 主要功能 表盘
	 * 
	 */
	class WatchView extends View {

		/**
		 * Draws the nine dial labels; the pointer is a separate image rotated by getAnim.
		 */
		public WatchView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawWatch(canvas);
		}

		/**
		 * Builds nine labels from the dial minimum to the maximum in eight equal steps. When the
		 * maximum is over 50 they are truncated to whole numbers; otherwise "0.#" keeps one
		 * decimal, e.g. range 0..4 gives 0, 0.5, 1, ... 4.
		 */
		public void drawWatch(Canvas canvas) {
			DecimalFormat df = new DecimalFormat("0.#");
			float average = (scaleMax - scaleMin) / 8.0f;
			boolean wholeNumbers = false;
			if (scaleMax > 50) {
				wholeNumbers = true;
			}
			info[0] = "0";
			for (int i = 0; i < 9; i++) {
				if (i == 0) {
					if (wholeNumbers) {
						info[0] = String.valueOf((int) scaleMin);
					} else {
						info[0] = df.format(scaleMin);
					}

				} else if (i == 1) {
					if (wholeNumbers) {
						info[i] = String.valueOf((int) (scaleMin + average));
					} else {

						info[i] = df.format(scaleMin + average);
					}

				} else if (i == 8) {
					if (wholeNumbers) {
						info[i] = String.valueOf((int) scaleMax);
					} else {

						info[i] = df.format(scaleMax);
					}
				} else {
					// Labels 2 to 7 stand at i steps from the minimum. For example, range 0..100
					// (step 12.5) gives 0, 12, 25, 37, 50, 62, 75, 87, 100.
					if (wholeNumbers) {
						info[i] = String.valueOf((int) (scaleMin + i * average));
					} else {
						info[i] = df.format(scaleMin + i * average);
					}

				}

			}

			// Radius is half the screen width less 84 px, and the centre sits halfway down the
			// height left after 220 px.
			DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
			float r = dm.widthPixels / 2 - 84;
			float circle_point_x = dm.widthPixels / 2;
			float circle_point_y = (dm.heightPixels - 220) / 2;

			float[] x = new float[9];
			float[] y = new float[9];
			// The nine points run clockwise from 210 degrees (below left) over the top to 330
			// degrees (below right), 30 degrees apart. They cover the same 240 degree sweep that
			// calculateAngle uses.
			x[0] = circle_point_x - (float) (r * Math.sqrt(3) / 2);
			y[0] = circle_point_y + (float) (r / 2.0);
			x[1] = circle_point_x - r;
			y[1] = circle_point_y;
			x[2] = circle_point_x - (float) (r * Math.sqrt(3) / 2);
			y[2] = (float) (circle_point_y - r / 2.0);
			x[3] = circle_point_x - r / 2.0f;
			y[3] = circle_point_y - (float) (r * Math.sqrt(3) / 2);
			x[4] = circle_point_x;
			y[4] = circle_point_y - r;
			x[5] = circle_point_x + r / 2.0f;
			y[5] = circle_point_y - (float) (r * Math.sqrt(3) / 2);
			x[6] = circle_point_x + (float) (r * Math.sqrt(3) / 2);
			y[6] = (float) (circle_point_y - r / 2.0);
			x[7] = circle_point_x + r;
			y[7] = circle_point_y;
			x[8] = circle_point_x + (float) (r * Math.sqrt(3) / 2);
			y[8] = circle_point_y + (float) (r / 2.0);

			Paint p = new Paint();
			// 定义画笔

			p.setAntiAlias(true);
			// 反锯齿
			p.setColor(Color.WHITE);

			p.setTextAlign(Paint.Align.CENTER);

			p.setTextSize(20);

			// Marks the dial centre with a dot.
			canvas.drawText(".", circle_point_x, circle_point_y, p);

			for (int i = 0; i < 9; i++) {
				canvas.drawText(info[i], x[i], y[i], p);
			}

		}

	}

	/**
	 * 主要功能 曲线
	 * 
	 */
	class CurveView extends View {

		public CurveView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawLogo(canvas);
		}

		/**
		 * Draws the curve plot, its right-hand ruler, the scale and time labels, and the line
		 * through the nine points in value.
		 */
		public void drawLogo(Canvas canvas) {

			DecimalFormat df = new DecimalFormat("0.#");
			float average = (scaleMaxCurve - scaleMinCurve) / 8.0f;
			boolean wholeNumbers = false;
			if (scaleMaxCurve > 50) {
				wholeNumbers = true;
			}
			// Curve labels use the same eight-step and whole-number rule as the dial, with the
			// curve scale.
			infoc[0] = String.valueOf((int) scaleMinCurve);
			for (int i = 0; i < 9; i++) {
				if (i == 0) {
					if (wholeNumbers) {
						infoc[0] = String.valueOf((int) scaleMinCurve);
					} else {
						infoc[0] = df.format(scaleMinCurve);
					}

				} else if (i == 1) {
					if (wholeNumbers) {
						infoc[i] = String.valueOf((int) (scaleMinCurve + average));
					} else {

						infoc[i] = df.format(scaleMinCurve + average);
					}

				} else if (i == 8) {
					if (wholeNumbers) {
						infoc[i] = String.valueOf((int) scaleMaxCurve);
					} else {

						infoc[i] = df.format(scaleMaxCurve);
					}
				} else {
					if (wholeNumbers) {
						infoc[i] = String.valueOf((int) (scaleMinCurve + i * average));
					} else {
						infoc[i] = df.format(scaleMinCurve + i * average);
					}

				}

			}

			// With Left 25 and TOP 40, ox is 205, so the frame spans x 25 to 225 and y 40 to 310.
			int ox = Left + 180;

			int oy = TOP;
			int timeKey = 8;
			Paint gridPaint = new Paint();
			// 定义画笔

			gridPaint.setAntiAlias(true);
			// 反锯齿
			gridPaint.setColor(Color.WHITE);
			// 画笔颜色
			gridPaint.setStyle(Paint.Style.STROKE);

			// Top and bottom edges of the frame, then its right edge.
			canvas.drawLine(ox - 180, oy, ox + 20, oy, gridPaint);
			canvas.drawLine(ox - 180, oy + 270, ox + 20, oy + 270, gridPaint);
			canvas.drawLine(ox + 20, oy, ox + 20, oy + 270, gridPaint);

			int Xwidth = 27;
			int taillength = 9;
			int linelength = 25;
			// Nine 12 px tick marks above the frame at x 25, 50, ... 225, one for each data point.
			for (int i = 0; i < 9; i++) {
				canvas.drawLine(Left + i * linelength, oy - 12, Left + i * linelength, oy, gridPaint);
			}
			// 右侧刻度尺的起始横坐标
			int scaleX = ox + 25;
			int Y = oy;
			// The ruler advances 3 px per mark (taillength / 3). Each of the nine rounds draws a
			// 27 px mark, four 10 px marks, an 18 px midpoint mark and four more 10 px marks,
			// covering 30 px, so the ruler reaches 40 + 270 = 310.
			for (int j = 0; j < 9; j++) {
				canvas.drawLine(scaleX, Y, scaleX + Xwidth, Y, gridPaint);
				Y = Y + taillength / 3;
				for (int i = 1; i < 5; i++) {
					canvas.drawLine(scaleX, Y, scaleX + 10, Y, gridPaint);
					Y = Y + taillength / 3;
				}

				canvas.drawLine(scaleX, Y, scaleX + Xwidth - taillength, Y, gridPaint);
				Y = Y + taillength / 3;
				for (int i = 1; i < 5; i++) {
					canvas.drawLine(scaleX, Y, scaleX + 10, Y, gridPaint);
					Y = Y + taillength / 3;
				}

			}
			// Closing long mark at the bottom, level with the frame's base line.
			canvas.drawLine(scaleX, Y, scaleX + Xwidth, Y, gridPaint);
			Paint curvePaint = new Paint();
			curvePaint.setAntiAlias(true);
			curvePaint.setColor(Color.WHITE);
			// 画笔颜色
			curvePaint.setTextAlign(Paint.Align.RIGHT);
			// Scale labels run from the maximum (infoc[8]) at y 40 downward, 33 px apart.
			for (int i = 0; i < 9; i++) {
				canvas.drawText(infoc[8 - i], ox + 85, oy + i * 33, curvePaint);
			}

			// Each point's time counter, e.g. "12s", above its tick.
			for (int i = 0; i < 9; i++) {
				canvas.drawText(time[i] + "s", Left + i * linelength + 5, oy - 20, curvePaint);
			}
			// value holds y coordinates directly, so each segment joins point i at x 25 + 25i to
			// point i - 1, from the newest at x 225 back to the oldest at x 25.
			for (int i = timeKey; i > 0; i--) {
				canvas.drawLine(Left + i * linelength, value[i], Left + (i - 1) * linelength, value[i - 1], curvePaint);

				Log.i("dw", value[0] + " " + value[1] + " " + value[2] + " " + value[3] + " " + value[4] + " " + value[5] + " " + value[6] + " " + value[7] + " " + value[8]);
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the two Bluetooth alert dialogs for showDialog; the activity keeps each one after
		// the first call. Their OK buttons do nothing beyond the dismissal AlertDialog performs
		// itself.
		Dialog dialog = null;
		switch (id) {
		case BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(CurrentValue.this).setTitle(R.string.bluetooth_fail_info).setPositiveButton(R.string.car_data_choice_dialog_ok,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).create();
			break;
		case BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG:
			dialog = new AlertDialog.Builder(CurrentValue.this).setTitle(R.string.bluetooth_break_off_fail_info).setPositiveButton(R.string.car_data_choice_dialog_ok,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).create();
			break;

		}

		return dialog;

	}

	/**
	 * Created while the activity is being built on the main thread, so it runs messages there; the
	 * timer thread uses it to show dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				// 蓝牙连接失败
				showDialog(BLUETOOTH_CONNECTION_FAIL_ALERT_DIALOG);
				break;
			case 2002:
				// 蓝牙连接中断
				showDialog(BLUETOOTH_CONNECTION_BREAK_OFF_FAIL_ALERT_DIALOG);
				break;

			}

		}
	};

	/**
	 * 广播
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each slot is read in its own try block, so a failure on one leaves the others
			// untouched. A thrown exception, such as when there are no extras, keeps the slot's
			// previous value, while a missing key sets it to null.
			String action = intent.getAction();

			if ("currentValueAction".equals(action)) {
				
				try {
					Left_up = number(intent.getExtras().getString(left_up_pid));
					Log.i("niu", "1: " + Left_up);
				} catch (Exception e) {
				}
				try {
					Left_down = number(intent.getExtras().getString(left_down_pid));
					Log.i("niu", "2: " + Left_down);
				} catch (Exception e) {
				}
				
				try {
					Right_up = number(intent.getExtras().getString(right_up_pid));
					Log.i("niu", "3: " + Right_up);
				} catch (Exception e) {
				}
				
				try {
					Right_down = number(intent.getExtras().getString(right_down_pid));
					Log.i("niu", "4: " + Right_down);
				} catch (Exception e) {
				}
				
				try {
					centerValue = number(intent.getExtras().getString(center_pid));
					Log.i("niu", "5: " + centerValue);
				} catch (Exception e) {
				}
				// Dial mode updates the numbers and pointer; curve mode feeds only the slot that
				// flagInfo names into the curve.
				if (flag) {// 判断表盘按钮是否被选中
					changeValue();
					watch.invalidate();
					pic.invalidate();
				} else {
					/*
					 * 曲线显示左上角数据
					 */
					if (flagInfo.equals("0")) {
						changeValue1(Left_up);
						pic.invalidate();

					}
					/*
					 * 曲线显示右上角数据
					 */
					if (flagInfo.equals("1")) {
						changeValue1(Right_up);
						pic.invalidate();

					}
					/*
					 * 曲线显示中间数据
					 */
					if (flagInfo.equals("2")) {
						changeValue1(centerValue);
						pic.invalidate();

					}
					/*
					 * 曲线显示左下角数据
					 */
					if (flagInfo.equals("3")) {
						changeValue1(Left_down);
						pic.invalidate();

					}
					/*
					 * 曲线显示右下角数据
					 */
					if (flagInfo.equals("4")) {
						changeValue1(Right_down);
						pic.invalidate();

					}
					/*
					 * 默认情况下曲线显示中间数据
					 */
					if (flagInfo.equals("5")) {
						changeValue1(centerValue);
						pic.invalidate();

					}
				}

			}
		}
	};

	/** The number of a reading sent as "value unit". */
	private static String number(String reading) {
		// Keeps the text before the first space after trimming, e.g. " 12.5 V" gives "12.5". Null
		// stays null, and an empty string gives "".
		return reading == null ? null : reading.trim().split(" ")[0];
	}

	/**
	 * Each edit button opens CarDataChoice and passes its slot code both as the "code" extra and
	 * as the request code that onActivityResult switches on.
	 */
	private class left_up_Button_Listener implements OnClickListener {
		public void onClick(View v) {
			startActivityForResult(new Intent(CurrentValue.this, CarDataChoice.class).putExtra("code", 1), 1);
		}
	}

	private class right_up_Button_Listener implements OnClickListener {
		public void onClick(View v) {
			startActivityForResult(new Intent(CurrentValue.this, CarDataChoice.class).putExtra("code", 2), 2);
		}
	}

	private class center_Button_Listener implements OnClickListener {
		public void onClick(View v) {
			startActivityForResult(new Intent(CurrentValue.this, CarDataChoice.class).putExtra("code", 5), 5);
		}
	}

	private class left_down_Button_Listener implements OnClickListener {
		public void onClick(View v) {
			startActivityForResult(new Intent(CurrentValue.this, CarDataChoice.class).putExtra("code", 3), 3);
		}
	}

	private class right_down_Button_Listener implements OnClickListener {
		public void onClick(View v) {
			startActivityForResult(new Intent(CurrentValue.this, CarDataChoice.class).putExtra("code", 4), 4);
		}
	}

	/**
	 * 
	 * 录制
	 * 
	 */
	public class recordButtonListener implements OnClickListener {
		public void onClick(View v) {
		}
	}

	public class pauseButtonListener implements OnClickListener {
		public void onClick(View v) {
		}
	}
}
