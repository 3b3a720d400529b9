/*
 * Shows three lists of vehicle data items (performance, fuel and engine) on the pages of a
 * ViewFlipper and lets the user pick one item to hand back to the calling activity. onCreate makes
 * the window full screen and sets the layout, initUI binds the views and fills each list from
 * DataInfoObtain through a DataChoiceInfoAdapter, and initOnClickListener then wires the page
 * buttons and the item clicks. A picked row's max, min, name, unit and pid are read from the row's
 * own text views and returned with RESULT_OK, while the home button returns RESULT_CANCELED. The
 * code extra taken from the launching intent is shared with the click handlers and decides whether
 * a missing max or min blocks the pick.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.adapter.DataChoiceInfoAdapter;
import com.zenmeno.module.DataInfo;

import java.util.List;
import java.util.Map;

/**
 * Activity started for a result; the caller receives either the chosen item's strings or a cancel.
 */
public class CarDataChoice extends Activity {

	private ImageButton car_information_home_button;
	/**
	 * Holds the list pages, which the page buttons select by child index 0, 1 and 2.
	 */
	private ViewFlipper car_data_choice_details;
	/**
	 * There are two sets of left, center and right buttons, the plain ones and those ending in 1,
	 * and each set switches to the same pages: left to 0, center to 1, right to 2.
	 */
	private LinearLayout car_data_choice_content_left_button;
	private LinearLayout car_data_choice_content_right_button;
	private LinearLayout car_data_choice_content_center_button;
	private LinearLayout car_data_choice_content_left_button1;
	private LinearLayout car_data_choice_content_right_button1;
	private LinearLayout car_data_choice_content_center_button1;

	private ListView data_list_performance;
	private ListView data_list_fuel;
	private ListView data_list_engine;

	/**
	 * String resource id used as the dialog title, assigned in onCreateDialog just before the
	 * dialog is built.
	 */
	private int dialoge_title;
	private static final int DATA_CHOICE_ALERT_DIALOG = 1;

	/**
	 * Dialog id shown when the caller's mode requires both a max and a min and the picked row
	 * lacks one of them.
	 */
	protected static final int NONE_MAX_OR_MIN = 2;

	/**
	 * Mode passed in by the caller; it defaults to 1 when the extra is absent, and only the value
	 * 5 turns on the max/min check in the item handlers.
	 */
	private int code;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_car_data_choice);
		// initUI must run before initOnClickListener, because the listener setup calls methods on
		// the fields that initUI assigns.
		initUI();
		initOnClickListener();

		// Read after the listeners are attached; this still works because the handlers read code
		// only when an item is clicked.
		code = getIntent().getIntExtra("code", 1);
	}

	/**
	 * Finds every view by id and gives each of the three lists its own adapter over the matching
	 * data list from the DataInfoObtain instance.
	 */
	public void initUI() {
		car_information_home_button = (ImageButton) findViewById(R.id.car_information_home_button);
		car_data_choice_details = (ViewFlipper) findViewById(R.id.car_data_choice_details);
		car_data_choice_content_left_button = (LinearLayout) findViewById(R.id.car_data_choice_content_left_button);
		car_data_choice_content_right_button = (LinearLayout) findViewById(R.id.car_data_choice_content_right_button);
		car_data_choice_content_center_button = (LinearLayout) findViewById(R.id.car_data_choice_content_center_button);
		car_data_choice_content_left_button1 = (LinearLayout) findViewById(R.id.car_data_choice_content_left_button1);
		car_data_choice_content_right_button1 = (LinearLayout) findViewById(R.id.car_data_choice_content_right_button1);
		car_data_choice_content_center_button1 = (LinearLayout) findViewById(R.id.car_data_choice_content_center_button1);

		data_list_performance = (ListView) findViewById(R.id.data_list_performance);
		// Each entry is a map from a string key to a DataInfo; the adapter turns these into the
		// rows whose text views the click handlers read.
		List<Map<String, DataInfo>> performanceList = DataInfoObtain
				.getInstance(this).getDataInfoPerformancelist();
		DataChoiceInfoAdapter performanceAdapter = new DataChoiceInfoAdapter(
				this, performanceList);
		data_list_performance.setAdapter(performanceAdapter);

		data_list_fuel = (ListView) findViewById(R.id.data_list_fuel);
		List<Map<String, DataInfo>> fuelList = DataInfoObtain.getInstance(this)
				.getDataInfoFuellist();
		DataChoiceInfoAdapter fuelAdapter = new DataChoiceInfoAdapter(this,
				fuelList);
		data_list_fuel.setAdapter(fuelAdapter);

		data_list_engine = (ListView) findViewById(R.id.data_list_engine);
		List<Map<String, DataInfo>> engineList = DataInfoObtain.getInstance(
				this).getDataInfoEnginelist();
		DataChoiceInfoAdapter engineAdapter = new DataChoiceInfoAdapter(this,
				engineList);
		data_list_engine.setAdapter(engineAdapter);

	}

	/**
	 * Attaches the home and page button listeners and one item handler per list. The three item
	 * handlers follow the same rules; only the engine handler also logs.
	 */
	public void initOnClickListener() {
		car_information_home_button
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty intent goes back with RESULT_CANCELED, so the caller gets no
						// item extras.
						Intent backIntent = new Intent();
						CarDataChoice.this.setResult(
								RESULT_CANCELED,
								backIntent);
						CarDataChoice.this.finish();
					}
				});

		car_data_choice_content_left_button
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						car_data_choice_details.setDisplayedChild(0);
					}
				});
		car_data_choice_content_right_button
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						car_data_choice_details.setDisplayedChild(2);
					}
				});
		car_data_choice_content_center_button
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						car_data_choice_details.setDisplayedChild(1);
					}
				});
		car_data_choice_content_left_button1
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						car_data_choice_details.setDisplayedChild(0);
					}
				});
		car_data_choice_content_right_button1
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						car_data_choice_details.setDisplayedChild(2);
					}
				});
		car_data_choice_content_center_button1
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						car_data_choice_details.setDisplayedChild(1);
					}
				});

		// Takes every value straight from the clicked row's views, so what is returned is exactly
		// the text the adapter put on screen.
		data_list_performance.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				TextView min = (TextView) itemView
						.findViewById(R.id.item_data_info_min_value);
				TextView max = (TextView) itemView
						.findViewById(R.id.item_data_info_max_value);
				TextView unit = (TextView) itemView
						.findViewById(R.id.item_data_info_unit_value);
				TextView name = (TextView) itemView
						.findViewById(R.id.item_data_info_china);
				// The pid sent back is the text of the item_data_info_value view.
				TextView pid = (TextView) itemView
						.findViewById(R.id.item_data_info_value);
				TextView identified = (TextView) itemView
						.findViewById(R.id.item_data_info_identified_value);
				// A row whose identified view reads exactly "1" only shows the info dialog. No
				// result is set and the activity stays open, so the user can pick another row.
				if (identified.getText().toString().equals("1")) {
					showDialog(DATA_CHOICE_ALERT_DIALOG);
				} else {
					// In mode 5 both strings must be non-empty. For example, max "8000" with min
					// "0" returns the item, but max "8000" with min "" shows the none-max-or-min
					// dialog instead.
					if(code == 5){
						String smax = max.getText().toString();
						String smin = min.getText().toString();
						if (smax != null && !smax.isEmpty() && smin != null && !smin.isEmpty()){
							Bundle stringBundle = new Bundle();
							stringBundle.putString("myMax", max.getText().toString());
							stringBundle.putString("myMin", min.getText().toString());
							stringBundle.putString("myName", name.getText().toString());
							stringBundle.putString("myUnit", unit.getText().toString());
							stringBundle.putString("myPid", pid.getText().toString());
							// The caller reads the extras under the keys myMax, myMin, myName,
							// myUnit and myPid.
							Intent backIntent = new Intent();
							backIntent.putExtras(stringBundle);
							CarDataChoice.this.setResult(
									RESULT_OK,
									backIntent);
							CarDataChoice.this.finish();
						}else{
							// Builds a new dialog on every call and shows it directly, instead of
							// going through showDialog and its per-id cache.
							onCreateDialog(NONE_MAX_OR_MIN).show();
						}
						
					}else{
						// Outside mode 5 the row is returned without checks, so myMax and myMin
						// may be empty strings.
						Bundle stringBundle = new Bundle();
						stringBundle.putString("myMax", max.getText().toString());
						stringBundle.putString("myMin", min.getText().toString());
						stringBundle.putString("myName", name.getText().toString());
						stringBundle.putString("myUnit", unit.getText().toString());
						stringBundle.putString("myPid", pid.getText().toString());
						Intent backIntent = new Intent();
						backIntent.putExtras(stringBundle);
						CarDataChoice.this.setResult(
								RESULT_OK,
								backIntent);
						CarDataChoice.this.finish();
					}
					
				}
			}
		});

		// Same rules as the performance handler: an identified row gets the info dialog, mode 5
		// requires both max and min, and otherwise the row's strings go back with RESULT_OK.
		data_list_fuel.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				TextView value = (TextView) itemView
						.findViewById(R.id.item_data_info_value);
				TextView min = (TextView) itemView
						.findViewById(R.id.item_data_info_min_value);
				TextView max = (TextView) itemView
						.findViewById(R.id.item_data_info_max_value);
				TextView unit = (TextView) itemView
						.findViewById(R.id.item_data_info_unit_value);
				TextView name = (TextView) itemView
						.findViewById(R.id.item_data_info_china);
				TextView pid = (TextView) itemView
						.findViewById(R.id.item_data_info_value);
				TextView identified = (TextView) itemView
						.findViewById(R.id.item_data_info_identified_value);
				if (identified.getText().toString().equals("1")) {
					showDialog(DATA_CHOICE_ALERT_DIALOG);
				} else {
					if(code == 5){
						String smax = max.getText().toString();
						String smin = min.getText().toString();
						if (smax != null && !smax.isEmpty() && smin != null && !smin.isEmpty()){
							Bundle stringBundle = new Bundle();
							stringBundle.putString("myMax", max.getText().toString());
							stringBundle.putString("myMin", min.getText().toString());
							stringBundle.putString("myName", name.getText().toString());
							stringBundle.putString("myUnit", unit.getText().toString());
							stringBundle.putString("myPid", pid.getText().toString());
							Intent backIntent = new Intent();
							backIntent.putExtras(stringBundle);
							CarDataChoice.this.setResult(
									RESULT_OK,
									backIntent);
							CarDataChoice.this.finish();
						}else{
							onCreateDialog(NONE_MAX_OR_MIN).show();
						}
						
					}else{
						Bundle stringBundle = new Bundle();
						stringBundle.putString("myMax", max.getText().toString());
						stringBundle.putString("myMin", min.getText().toString());
						stringBundle.putString("myName", name.getText().toString());
						stringBundle.putString("myUnit", unit.getText().toString());
						stringBundle.putString("myPid", pid.getText().toString());
						Intent backIntent = new Intent();
						backIntent.putExtras(stringBundle);
						CarDataChoice.this.setResult(
								RESULT_OK,
								backIntent);
						CarDataChoice.this.finish();
					}
				}
			}
		});

		// Same rules as the other two lists, with a log line added before the mode check.
		data_list_engine.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				TextView value = (TextView) itemView
						.findViewById(R.id.item_data_info_value);
				TextView min = (TextView) itemView
						.findViewById(R.id.item_data_info_min_value);
				TextView max = (TextView) itemView
						.findViewById(R.id.item_data_info_max_value);
				TextView unit = (TextView) itemView
						.findViewById(R.id.item_data_info_unit_value);
				TextView name = (TextView) itemView
						.findViewById(R.id.item_data_info_china);
				TextView pid = (TextView) itemView
						.findViewById(R.id.item_data_info_value);
				TextView identified = (TextView) itemView
						.findViewById(R.id.item_data_info_identified_value);
				if (identified.getText().toString().equals("1")) {
					showDialog(DATA_CHOICE_ALERT_DIALOG);
				} else {
					// Logs the row's value text under the tag "content" each time an unidentified
					// engine row is picked.
					Log.i("content", "" + value.getText());
					if(code == 5){
						String smax = max.getText().toString();
						String smin = min.getText().toString();
						if (smax != null && !smax.isEmpty() && smin != null && !smin.isEmpty()){
							Bundle stringBundle = new Bundle();
							stringBundle.putString("myMax", max.getText().toString());
							stringBundle.putString("myMin", min.getText().toString());
							stringBundle.putString("myName", name.getText().toString());
							stringBundle.putString("myUnit", unit.getText().toString());
							stringBundle.putString("myPid", pid.getText().toString());
							Intent backIntent = new Intent();
							backIntent.putExtras(stringBundle);
							CarDataChoice.this.setResult(
									RESULT_OK,
									backIntent);
							CarDataChoice.this.finish();
						}else{
							onCreateDialog(NONE_MAX_OR_MIN).show();
						}						
					}else{
						Bundle stringBundle = new Bundle();
						stringBundle.putString("myMax", max.getText().toString());
						stringBundle.putString("myMin", min.getText().toString());
						stringBundle.putString("myName", name.getText().toString());
						stringBundle.putString("myUnit", unit.getText().toString());
						stringBundle.putString("myPid", pid.getText().toString());
						Intent backIntent = new Intent();
						backIntent.putExtras(stringBundle);
						CarDataChoice.this.setResult(
								RESULT_OK,
								backIntent);
						CarDataChoice.this.finish();
					}
				}
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATA_CHOICE_ALERT_DIALOG:
			dialoge_title = R.string.car_data_choice_dialog_content_info;
			break;
		case NONE_MAX_OR_MIN:
			dialoge_title = R.string.car_data_choice_dialog_content_none_max_min;
			break;
		default:
			dialoge_title = R.string.car_data_choice_dialog_content_info;
			break;
		}
		return new AlertDialog.Builder(CarDataChoice.this)
				.setTitle(dialoge_title)
				.setPositiveButton(R.string.car_data_choice_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}
}
