/*
 * Builds one new display group of five areas (left-up, right-up, left-down, right-down, center)
 * and saves it to the database. Each area's button opens CarDataChoice with a request code from 1
 * to 5, and onActivityResult uses that code to store the chosen item's id, name, unit, max and min
 * in that area's fields and labels. Save passes all the area fields to insertDataPIDDetailInfo in
 * a fixed order and closes the screen. Cancel closes it without writing.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmeno.sqlite.persister.DataPIDDetailInfo;

public class GroupEdit extends Activity {
	private ImageButton Left_Up_Button; // 定义按钮
	private ImageButton Right_Up_Button;
	private ImageButton Center_Button;
	private ImageButton Right_Down_Button;
	private ImageButton Left_Down_Button;
	private TextView Left_Up_Name; // 定义标题栏
	private TextView Right_Up_Name;
	private TextView Left_Down_Name;
	private TextView Right_Down_Name;
	private TextView Center_Name;
	private TextView Left_Up_Unit; // 定义单位栏
	private TextView Right_Up_Unit;
	private TextView Left_Down_Unit;
	private TextView Right_Down_Unit;
	private TextView Center_Unit;

	private ImageButton frame_groupedit_save_button;

	private ImageButton frame_groupedit_cancel_button;

	/**
	 * Per-area values start empty, and the max and min values start at "0", so an area left
	 * unchosen is saved with empty id, name and unit and a zero range.
	 */
	private String Center_Unit_string = "";
	private String Center_Name_string = "";
	private String Center_Pid = "";

	private String Right_Down_Unit_string = "";
	private String Right_Down_Name_string = "";
	private String Right_Down_Pid = "";

	private String Left_Down_Unit_string = "";
	private String Left_Down_Name_string = "";
	private String Left_Down_Pid = "";

	private String Right_Up_Unit_string = "";
	private String Right_Up_Name_string = "";
	private String Right_Up_Pid = "";

	private String Left_Up_Max = "0";
	private String Left_Up_Min = "0";
	private String Right_Up_Max = "0";
	private String Right_Up_Min = "0";

	private String Left_Up_Unit_string = "";
	private String Left_Up_Name_string = "";
	private String Left_Up_Pid = "";

	private String center_max = "0";
	private String center_min = "0";
	private String Left_Down_Max = "0";
	private String Left_Down_Min = "0";
	private String Right_Down_Max = "0";
	private String Right_Down_Min = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.frame_groupedit);

		initUI();
		onClickListener();

	}

	private void initUI() {

		Drawable centerDrawable = getResources()
				.getDrawable(R.drawable.center_edit);
		centerDrawable.setAlpha(170);
		Drawable areaDrawable = getResources()
				.getDrawable(R.drawable.area_edit);
		areaDrawable.setAlpha(170);

		// Each area button gets its own listener; the listeners below differ only in the code they
		// send.
		Left_Up_Button = (ImageButton) findViewById(R.id.left_up_edit);
		Left_Up_Button.setOnClickListener(new Left_Up_ButtonListener());
		Right_Up_Button = (ImageButton) findViewById(R.id.right_up_edit);
		Right_Up_Button.setOnClickListener(new Right_Up_ButtonListener());
		Center_Button = (ImageButton) findViewById(R.id.center_edit);
		Center_Button.setOnClickListener(new Center_ButtonListener());
		Left_Down_Button = (ImageButton) findViewById(R.id.left_down_edit);
		Left_Down_Button.setOnClickListener(new Left_Down_ButtonListener());
		Right_Down_Button = (ImageButton) findViewById(R.id.right_down_edit);
		Right_Down_Button.setOnClickListener(new Right_Down_ButtonListener());

		Left_Up_Name = (TextView) findViewById(R.id.left_up_name);
		Left_Down_Name = (TextView) findViewById(R.id.left_down_name);
		Right_Up_Name = (TextView) findViewById(R.id.right_up_name);
		Right_Down_Name = (TextView) findViewById(R.id.right_down_name);
		Center_Name = (TextView) findViewById(R.id.center_name);

		Left_Up_Unit = (TextView) findViewById(R.id.left_up_unit);
		Left_Down_Unit = (TextView) findViewById(R.id.left_down_unit);
		Right_Up_Unit = (TextView) findViewById(R.id.right_up_unit);
		Right_Down_Unit = (TextView) findViewById(R.id.right_down_unit);
		Center_Unit = (TextView) findViewById(R.id.center_unit);

		frame_groupedit_save_button = (ImageButton) findViewById(R.id.frame_groupedit_save_button);
		frame_groupedit_cancel_button = (ImageButton) findViewById(R.id.frame_groupedit_cancel_button);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel only the title changes; the area's earlier choice is kept.
		if (resultCode == RESULT_CANCELED) {
			setTitle("Cancel****");
		} else if (resultCode == RESULT_OK) {
			// 读取所选数据项的信息，按请求码填入对应区域
			Bundle showBundle = data.getExtras();

			// Reads the chosen item from the keys myName, myUnit, myPid, myMax and myMin in the
			// returned extras.
			String Name = showBundle.getString("myName");
			String Unit = showBundle.getString("myUnit");
			String Pid = showBundle.getString("myPid");
			String Max = showBundle.getString("myMax");
			String Min = showBundle.getString("myMin");

			Log.i("niu", "count:" + requestCode);
			// The request code picks the area: 1 left-up, 2 right-up, 3 left-down, 4 right-down, 5
			// center, matching the codes the buttons send.
			switch (requestCode) {
			case 1:
				Left_Up_Pid = Pid;
				Left_Up_Name_string = Name;
				Left_Up_Unit_string = Unit;
				Left_Up_Name.setText(Name);
				Left_Up_Unit.setText(Unit);
				Left_Up_Max = Max;
				Left_Up_Min = Min;
				break;
			case 2:
				Right_Up_Pid = Pid;
				Right_Up_Name_string = Name;
				Right_Up_Unit_string = Unit;
				Right_Up_Name.setText(Name);
				Right_Up_Unit.setText(Unit);
				Right_Up_Max = Max;
				Right_Up_Min = Min;
				break;
			case 3:
				Left_Down_Pid = Pid;
				Left_Down_Name_string = Name;
				Left_Down_Unit_string = Unit;
				Left_Down_Name.setText(Name);
				Left_Down_Unit.setText(Unit);
				Left_Down_Max = Max;
				Left_Down_Min = Min;
				break;
			case 4:
				Right_Down_Pid = Pid;
				Right_Down_Name_string = Name;
				Right_Down_Unit_string = Unit;
				Right_Down_Name.setText(Name);
				Right_Down_Unit.setText(Unit);
				Right_Down_Max = Max;
				Right_Down_Min = Min;
				break;
			// Choosing the same area again overwrites all five of its values, so only the last
			// choice per area is saved.
			case 5:
				Center_Pid = Pid;
				Center_Name_string = Name;
				Center_Unit_string = Unit;
				center_max = Max;
				center_min = Min;
				Center_Name.setText(Name);
				Center_Unit.setText(Unit);
				break;

			}
		}

	}

	/**
	 * Sends code 1 both as the "code" extra and as the request code, so the reply fills the
	 * left-up area.
	 */
	private class Left_Up_ButtonListener implements View.OnClickListener {
		public void onClick(View v) {

			GroupEdit.this.startActivityForResult(new Intent(GroupEdit.this,
					CarDataChoice.class).putExtra("code", 1), 1);
		}
	}

	/**
	 * Code 2 fills the right-up area.
	 */
	private class Right_Up_ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			// 跳转到数据项选择界面

			GroupEdit.this.startActivityForResult(new Intent(GroupEdit.this,
					CarDataChoice.class).putExtra("code", 2), 2);
		}
	}

	/**
	 * Code 5 fills the center area.
	 */
	private class Center_ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			// 跳转到数据项选择界面

			GroupEdit.this.startActivityForResult(new Intent(GroupEdit.this,
					CarDataChoice.class).putExtra("code", 5), 5);
		}
	}

	/**
	 * Code 3 fills the left-down area.
	 */
	private class Left_Down_ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			// 跳转到数据项选择界面

			GroupEdit.this.startActivityForResult(new Intent(GroupEdit.this,
					CarDataChoice.class).putExtra("code", 3), 3);
		}
	}

	/**
	 * Code 4 fills the right-down area.
	 */
	private class Right_Down_ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			// 跳转到数据项选择界面

			GroupEdit.this.startActivityForResult(new Intent(GroupEdit.this,
					CarDataChoice.class).putExtra("code", 4), 4);
		}
	}

	private void onClickListener() {
		frame_groupedit_save_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DataPIDDetailInfo data = new DataPIDDetailInfo();
				// Arguments go in groups: the five ids, the five names and the five units, each in
				// the order left-up, left-down, right-up, right-down, center, then min and max
				// pairs, starting with center and then left-up, left-down, right-up, right-down.
				data.insertDataPIDDetailInfo(Left_Up_Pid, Left_Down_Pid,
						Right_Up_Pid, Right_Down_Pid, Center_Pid,
						Left_Up_Name_string, Left_Down_Name_string,
						Right_Up_Name_string, Right_Down_Name_string,
						Center_Name_string, Left_Up_Unit_string,
						Left_Down_Unit_string, Right_Up_Unit_string,
						Right_Down_Unit_string, Center_Unit_string,
						center_min, center_max, Left_Up_Min, Left_Up_Max,
						Left_Down_Min, Left_Down_Max, Right_Up_Min,
						Right_Up_Max, Right_Down_Min, Right_Down_Max);
				// Result code 0 is RESULT_CANCELED, the same result cancel returns; the saved row
				// itself is what GroupChoice picks up on its reload.
				Intent backIntent = new Intent();
				// 设置返回的UI界面,当调用finish（）时使用
				setResult(0, backIntent);
				// 结束当前的Activity
				finish();

			}
		});

		// Cancel writes nothing, so all choices made on this screen are dropped.
		frame_groupedit_cancel_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent backIntent = new Intent();
				// 设置返回的UI界面,当调用finish（）时使用
				setResult(0, backIntent);
				// 结束当前的Activity
				finish();

			}
		});
	}

}
