/*
 * Wires the main screen's buttons and tabs to the screens they open: onCreate inflates
 * dataflow_main, then each open call attaches a click listener to one view id that starts the
 * given activity class from this screen.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The main screen after system detection: it opens the other screens.
 */
public class DataFlowMain extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dataflow_main);
		// Every id must exist in dataflow_main, because findViewById returns null for a missing id
		// and open would then fail while the screen is being created.
		open(R.id.sysmain_bluetooth, SysSetUp.class);
		open(R.id.sysmain_carinformation_button, CarInformation.class);
		open(R.id.sysmain_highfunction_button, CarHightFunction.class);
		open(R.id.tab0, CurrentValue.class);
		open(R.id.tab1, AllDataStream.class);
		open(R.id.tab2, CarSelfCheckInfo.class);
		open(R.id.sysmain_diagnose, CarDiagnoseReport.class);
	}

	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DataFlowMain.this, screen));
			}
		});
	}
}
