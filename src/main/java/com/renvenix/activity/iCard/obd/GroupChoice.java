/*
 * Lists the saved display groups from the database and lets the user select, add or delete them.
 * onStart reloads the list through initData each time the screen becomes visible, so changes made
 * in GroupEdit show up when the user comes back. A tap passes the row's name to
 * updateDataPidDetailInfoFlag and reloads, and a long press opens a delete prompt unless the row's
 * flag is "1". The long-press handler stores the group id in a field that the delete dialog's
 * confirm button reads later.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeno.data.adapter.GroupDataAdapter;
import com.zenmeno.module.DataPIDInfo;
import com.zenmeno.sqlite.persister.DataPIDDetailInfo;
import com.garnetor.control.MainControlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChoice extends Activity {

	/**
	 * Each map holds one row's DataPIDInfo under the key "datainfo".
	 */
	private List<Map<String, DataPIDInfo>> list = new ArrayList<Map<String, DataPIDInfo>>();

	private ListView listView = null; // 列表控件

	private ListAdapter adapter = null; // 列表适配器

	private ImageButton home_button; // 返回按钮

	private ImageButton edit_button; // 编辑按钮

	/**
	 * Set on each long press and read when the delete is confirmed.
	 */
	private String deleteGroupId;

	private static final int DIALOG_DELETE = 0;
	private static final int DIALOG_SHOW_INFO = 1;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_group_choice);
		initUI(); // 初始化界面，对话框等UI显示
		initOnClickListener(); // 初始化监听器

	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() { // 活动启动函数

		super.onStart();

		// Reloading here rather than in onCreate refreshes the list after returning from
		// GroupEdit.
		initData();

	}

	/**
	 * <p>
	 * Function: 加载列表数据
	 * </p>
	 */
	private void initData() {

		// Cleared first so that repeated loads replace rows rather than adding them twice.
		list.clear();
		// 执行查询数据操作
		DataPIDDetailInfo car = new DataPIDDetailInfo();
		Cursor c = car.queryAllDataPIDDetailInfo();

		// For an empty result moveToFirst is false, the loop is skipped, and an empty list is
		// shown.
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {

				// Moves the cursor to each row in turn, from 0 to getCount() - 1.
				c.moveToPosition(i);

				Map<String, DataPIDInfo> task = new HashMap<String, DataPIDInfo>();

				DataPIDInfo dataInfo = new DataPIDInfo();

				// Copies the five area names, the flag and the id from the named columns into one
				// DataPIDInfo.
				dataInfo.setCenter_name(c.getString(c
						.getColumnIndex("center_name")));

				dataInfo.setLeft_down_name(c.getString(c
						.getColumnIndex("left_down_name")));
				dataInfo.setLeft_up_name(c.getString(c
						.getColumnIndex("left_up_name")));
				dataInfo.setRight_down_name(c.getString(c
						.getColumnIndex("right_down_name")));
				dataInfo.setRight_up_name(c.getString(c
						.getColumnIndex("right_up_name")));
				dataInfo.setFlag(c.getString(c
						.getColumnIndex("pid_flag")));
				dataInfo.setPid_id(c.getString(c
						.getColumnIndex("pid_id")));
				task.put("datainfo", dataInfo);
				list.add(task);
			}
		}
		if (c != null) {
			c.close();
		}
		// The database is closed after every load, so each query or update opens it again.
		MainControlInfo.GetInstance().closeDB();

		// A new adapter is made on each load so the view picks up the refilled list.
		adapter = new GroupDataAdapter(GroupChoice.this, list);
		listView.setAdapter(adapter);
	}

	/**
	 * <p>
	 * Function: 初始化各种UI控件(按钮，下拉框，列表等)
	 * </p>
	 */
	private void initUI() {
		home_button = (ImageButton) findViewById(R.id.group_returntohome);
		listView = (ListView) findViewById(R.id.data_list_aa);
		edit_button = (ImageButton) findViewById(R.id.group_edit);
	}

	/**
	 * <p>
	 * Function: 初始化控件监听器
	 * </p>
	 */
	public void initOnClickListener() {
		home_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent backIntent = new Intent();
				// 设置返回的UI界面,当调用finish（）时使用
				setResult(0, backIntent);
				// 结束当前的Activity
				finish();
			}
		});
		// A negative request code means no result is delivered to this screen; the list is
		// refreshed by onStart instead.
		edit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 跳转到分组编辑界面
				startActivityForResult(new Intent(GroupChoice.this,
						GroupEdit.class), -1);
			}
		});
		// A tap marks the tapped group by passing its name text to updateDataPidDetailInfoFlag,
		// then reloads so the flags shown match the database.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.i("bluetooth", "bluetooth_name:" + "fsdafsafsafds");
				list.clear();
				TextView tv_display = (TextView) view
						.findViewById(R.id.dispear_NAME);

				DataPIDDetailInfo data = new DataPIDDetailInfo();
				data.updateDataPidDetailInfoFlag(tv_display.getText()
						.toString());
				initData();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_display = (TextView) view
						.findViewById(R.id.dispear_NAME);
				TextView item_groupchoice_flag = (TextView) view
						.findViewById(R.id.item_groupchoice_flag);

				// Kept for the delete dialog, which reads it only when the user confirms.
				deleteGroupId = tv_display.getText().toString();
				// A row whose flag text is "1" cannot be deleted here; it gets an info alert
				// instead of the delete prompt.
				if (item_groupchoice_flag.getText().toString().equals("1")) {
					showDialog(DIALOG_SHOW_INFO);
				} else {
					showDialog(DIALOG_DELETE);
				}
				// Returning true consumes the long press, so the tap handler does not also run for
				// it.
				return true;
			}
		});
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE:
			// showDialog builds this dialog once and reuses it, so the confirm handler reads
			// deleteGroupId at click time to act on the latest long-pressed row.
			dialog = new AlertDialog.Builder(GroupChoice.this)
					.setTitle(R.string.car_sys_main_alert_dialog_title_info)
					.setMessage(this.getString(R.string.group_choice_message_info))
					.setPositiveButton(
							this.getString(R.string.car_sys_main_confirm_info),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									list.clear();
									DataPIDDetailInfo data = new DataPIDDetailInfo();
									// Deletes the stored group, then initData reloads the list
									// without it.
									data.deleteDataPIDDetailInfo(deleteGroupId);
									initData();
								}
							})
					.setNegativeButton(
							this.getString(R.string.car_sys_main_cancel_info),
							new DialogInterface.OnClickListener() {
								// Cancel does nothing but close the dialog.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		case DIALOG_SHOW_INFO:
			// Shown instead of the delete prompt when the long-pressed row's flag is "1".
			dialog = new AlertDialog.Builder(GroupChoice.this).setTitle(
					R.string.group_choice_delete_info).setPositiveButton(
					R.string.car_data_choice_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
		}
		return dialog;
	}
}
