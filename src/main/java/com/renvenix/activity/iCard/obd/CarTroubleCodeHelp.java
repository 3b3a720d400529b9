/*
 * Shows the help text for one trouble code, passed in the "query" extra by CarTroubleCode. The
 * query is parsed as an integer and looked up through SerarchPidHelp. The first string of the
 * returned array is shown, or a fixed hint when nothing usable comes back.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import launch.x431.SerarchPidHelp;

/**
 * 故障字帮助信息
 */

public class CarTroubleCodeHelp extends Activity {

	private String[] helpTexts = null;
	
	private ImageButton car_information_home_button;
	
	private TextView car_diagnose_report_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_car_troublecode_help);
		String query = getIntent().getExtras().getString("query");
		Log.i("query", query);
		SerarchPidHelp help = new SerarchPidHelp(this);
		// The extras and the "query" key must be present. Integer.valueOf then throws
		// NumberFormatException for any text that is not a decimal integer.
		int qry = Integer.valueOf(query); //转化成整数。
		helpTexts = help.getTroubleCodeOrReadyStateOrPidDescArray(qry, 8);
		Log.i("query", helpTexts[0]);
		initUI();
		onClickListener();
	}
	
	private void initUI() {
		car_diagnose_report_text = (TextView) findViewById(R.id.car_diagnose_report_text);
		// Only the first array element is used. Null, an empty string or the text "buffer is NULL"
		// each fall back to the no-information hint.
		if(helpTexts[0] == null || helpTexts[0].equals("") || helpTexts[0].equals("buffer is NULL")) {		
			car_diagnose_report_text.setText(getResources().getString(R.string.car_trouble_code_noninfo_hint));
		} else {
			car_diagnose_report_text.setText(helpTexts[0]);
		}
		car_information_home_button = (ImageButton) findViewById(R.id.car_information_home_button);
	}

	private void onClickListener() {
		car_information_home_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
