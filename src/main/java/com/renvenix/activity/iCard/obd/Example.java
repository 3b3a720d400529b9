/*
 * Shows the item_data_info layout as its whole screen, with no other behavior.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.os.Bundle;

public class Example extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_data_info);
	}

}
