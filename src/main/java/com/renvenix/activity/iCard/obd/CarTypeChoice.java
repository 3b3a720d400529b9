/*
 * Shows a full-screen grid of car brand images from which the user picks a brand and then enters a
 * value below 400 in a dialog. Tapping a brand stores that view's tag in car_type_info and opens
 * the dialog, which is prefilled from the first CarInfo row. On OK the value is checked, the
 * choice flag in CarTypeChoiceInfo goes from "0" to "1", and the CarInfo row is updated. The
 * screen then opens SystemDetection if the flag was "0", or simply closes otherwise. Each cursor
 * read is followed by closing the cursor and then MainControlInfo's database.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.sqlite.persister.CarTypeChoiceInfo;
import com.garnetor.control.MainControlInfo;

public class CarTypeChoice extends Activity {

	/**
	 * Holds the car_type_choice_info column as last read by initData or modifyData. The OK handler
	 * compares it with "0" to decide whether SystemDetection is opened.
	 */
	private String carTypeinfo = "";

	/**
	 * Ids handed to showDialog and matched in onCreateDialog; each id must stay distinct for its
	 * own dialog to be built.
	 */
	public static final int DIALOG_CAR_TYPE_CHOICE = 1;
	public static final int CAR_TYPE_CHOICE_INPUT_INFO = 2;

	/**
	 * 汽车品牌图片图标控件
	 */
	private ImageView car1, car2, car3, car4, car5, car6, car7, car8, car9, car10, car11, car12, car14, car15, car16, car17, car18, car19, car20, car21, car22, car23,
			car24, car25, car26, car27, car28;

	/**
	 * 其他车型按钮
	 */
	private ImageButton car_choice_other_button;

	/**
	 * Tag of the brand view tapped last, written by each click listener and split later by the
	 * dialog's OK handler, not when the dialog is built.
	 */
	private String car_type_info = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both window calls come before setContentView, because Android rejects a window feature
		// request once content has been added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_car_type_choice);
		// The context is handed to MainControlInfo before initData reads the database, and
		// initData uses MainControlInfo to close that database.
		MainControlInfo.GetInstance().SetContext(this);
		// initUI has to run first, since onClickListener attaches listeners to the views it looks
		// up and would hit null references otherwise.
		initUI();
		onClickListener();
		initData();
	}

	/**
	 * Loads the current choice flag into carTypeinfo. It reads the first row only, so the query
	 * must return at least one row, or getString fails on an empty cursor.
	 */
	private void initData() {
		CarTypeChoiceInfo carType = new CarTypeChoiceInfo();
		Cursor c = carType.queryCarTypeChoiceInfo();
		c.moveToFirst();

		carTypeinfo = c.getString(c.getColumnIndex("car_type_choice_info"));

		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * Rereads the flag and writes "1" only when it is "0"; any other value is left unchanged in
	 * the table.
	 */
	private void modifyData() {

		CarTypeChoiceInfo carType = new CarTypeChoiceInfo();
		Cursor c = carType.queryCarTypeChoiceInfo();
		c.moveToFirst();

		carTypeinfo = c.getString(c.getColumnIndex("car_type_choice_info"));

		if (carTypeinfo.equals("0")) {
			carType.updateCarTypeChoiceInfo("1");
		}

		if (c != null) {
			c.close();
		}
		MainControlInfo.GetInstance().closeDB();
	}

	/**
	 * Binds each brand ImageView and the other-type button from frame_car_type_choice. The layout
	 * must hold every id used here, because a missing id leaves its field null.
	 */
	private void initUI() {
		car1 = (ImageView) findViewById(R.id.car1);
		car2 = (ImageView) findViewById(R.id.car2);
		car3 = (ImageView) findViewById(R.id.car3);
		car4 = (ImageView) findViewById(R.id.car4);
		car5 = (ImageView) findViewById(R.id.car5);
		car6 = (ImageView) findViewById(R.id.car6);
		car7 = (ImageView) findViewById(R.id.car7);
		car8 = (ImageView) findViewById(R.id.car8);
		car9 = (ImageView) findViewById(R.id.car9);
		car10 = (ImageView) findViewById(R.id.car10);
		car11 = (ImageView) findViewById(R.id.car11);
		car12 = (ImageView) findViewById(R.id.car12);

		car14 = (ImageView) findViewById(R.id.car14);
		car15 = (ImageView) findViewById(R.id.car15);
		car16 = (ImageView) findViewById(R.id.car16);
		car17 = (ImageView) findViewById(R.id.car17);
		car18 = (ImageView) findViewById(R.id.car18);
		car19 = (ImageView) findViewById(R.id.car19);
		car20 = (ImageView) findViewById(R.id.car20);
		car21 = (ImageView) findViewById(R.id.car21);
		car22 = (ImageView) findViewById(R.id.car22);
		car23 = (ImageView) findViewById(R.id.car23);
		car24 = (ImageView) findViewById(R.id.car24);
		car25 = (ImageView) findViewById(R.id.car25);
		car26 = (ImageView) findViewById(R.id.car26);
		car27 = (ImageView) findViewById(R.id.car27);
		car28 = (ImageView) findViewById(R.id.car28);

		car_choice_other_button = (ImageButton) findViewById(R.id.car_choice_other_button);

	}

	/**
	 * Every brand listener follows one pattern: it copies the view's tag into car_type_info and
	 * shows the brand dialog. getTag().toString() requires each brand view to carry a tag in the
	 * layout.
	 */
	private void onClickListener() {
		car1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car1.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car2.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car3.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car4.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car5.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car6.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car7.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car8.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car9.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car10.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car11.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car12.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car1.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car14.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car15.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car16.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car17.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car17.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car18.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car18.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car19.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car19.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car20.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car20.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car21.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car21.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car22.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car23.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car23.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car24.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car24.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car25.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car25.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car26.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car26.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car27.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car27.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		car28.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car28.getTag().toString();
				showDialog(DIALOG_CAR_TYPE_CHOICE);
			}
		});

		// Opens CarOtherType instead of the dialog. finish() removes this screen, so pressing back
		// from CarOtherType does not return here.
		car_choice_other_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				car_type_info = car_choice_other_button.getTag().toString();
				startActivity(new Intent(CarTypeChoice.this, CarOtherType.class));
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CAR_TYPE_CHOICE:
			// Inflated with a null parent because AlertDialog supplies its own container through
			// setView.
			final View textEntryView = LayoutInflater.from(this).inflate(R.layout.car_oil_choice_dialog, null);
			CarInfo car = new CarInfo();
			// The prefill comes from the car_oil column of the first CarInfo row. As in initData,
			// an empty result would make getString fail.
			Cursor c = car.queryCarInfo();
			c.moveToFirst();

			EditText info = (EditText) textEntryView.findViewById(R.id.car_oil_dialog_edit);
			info.setText(c.getString(c.getColumnIndex("car_oil")));

			if (c != null) {
				c.close();
				// The database is closed here because the dialog needs no further reads until OK
				// is pressed.
				MainControlInfo.GetInstance().closeDB();
			}

			// The OK listener reaches the inflated view through the final textEntryView, so it
			// reads the text as typed at the time of the click.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.car_type_choice_message_info).setView(textEntryView)
					.setPositiveButton(R.string.car_name_alert_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							// Takes a fresh CarInfo object for the update rather than the one used
							// to build the dialog.
							CarInfo car = new CarInfo();
							EditText info = (EditText) textEntryView.findViewById(R.id.car_oil_dialog_edit);
							// Each brand view's tag must have the form "type,code". typeAndCode[0]
							// is saved as the car type and typeAndCode[1] becomes the trouble code,
							// so a tag "A,B" gives typeAndCode = {"A", "B"}.
							String[] typeAndCode = car_type_info.split("\\,");
							// Only a whole number below 400 is saved. "399" is accepted, while
							// "400", an empty field or a number too long to read opens the input
							// notice and nothing is written.
							if (info.getText().toString() == null || !info.getText().toString().matches("[0-9]{1,9}")
									|| Integer.valueOf(info.getText().toString()) >= 400) {
								// Shows the notice over the brand dialog, which AlertDialog
								// dismisses after OK anyway, so the user must tap a brand again to
								// retry.
								showDialog(CAR_TYPE_CHOICE_INPUT_INFO);
							} else {
								// The flag is set only for a valid value. carTypeinfo keeps the flag
								// as read before its update, so a first pass still sees "0" below.
								modifyData();
								// Stores the code in GetHandleInfo's static field in addition to
								// writing it to the CarInfo table on the next line.
								GetHandleInfo.car_trouble_code = typeAndCode[1];
								// Passes null for the first three arguments, then the type, the
								// entered value and the code. The database is closed right after
								// the update.
								car.updateCarInfo(null, null, null, typeAndCode[0], info.getText().toString(), typeAndCode[1]);
								MainControlInfo.GetInstance().closeDB();
								if (carTypeinfo.equals("0")) {
									startActivity(new Intent(CarTypeChoice.this, SystemDetection.class));
									finish();
								} else{
									// When the flag was already something other than "0", the
									// screen closes and the user goes back to the screen that
									// opened it.
									finish();
								}
							}
						}
					}).setNegativeButton(R.string.car_name_alert_dialog_cancel, new DialogInterface.OnClickListener() {
						// Does nothing itself; AlertDialog dismisses on any button press, and no
						// data is written.
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			break;

		case CAR_TYPE_CHOICE_INPUT_INFO:
			// A notice with only an OK button, shown when the entered value fails the check; its
			// listener does nothing beyond the automatic dismiss.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.car_type_choice_dialog_content_info).setPositiveButton(R.string.car_data_choice_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
			break;
		}
		// Any id other than the two constants returns null, which showDialog does not accept as a
		// dialog.
		return dialog;
	}

}
