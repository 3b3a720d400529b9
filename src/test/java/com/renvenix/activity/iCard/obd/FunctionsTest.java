/*
 * Tests of the secondary screens: car information and picture, maintenance interval, 0–100 km/h
 * timing, data item help and its page, app update and download, firmware upgrade, and the hardware
 * info upload. Replies come from the adapter and HttpStandIn in obd.stub. The system properties
 * obd.car and obd.update.version change what those return, and they are cleared in finally blocks
 * so later tests get the defaults.
 */
package com.renvenix.activity.iCard.obd;

import static com.renvenix.activity.iCard.obd.AppState.dialog;
import static com.renvenix.activity.iCard.obd.AppState.press;
import static com.renvenix.activity.iCard.obd.AppState.dialogTitled;
import static com.renvenix.activity.iCard.obd.AppState.follow;
import static com.renvenix.activity.iCard.obd.AppState.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnetor.control.MainControlInfo;
import com.zenmeno.browser.FileBrowser;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.file.FileBean;
import com.zenmeno.file.FileThreadDown;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.sqlite.persister.HardWareUpgradeInfo;
import com.zenmeno.sqlite.persister.HardWareUploadInfo;
import com.zenmeno.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import obd.stub.HttpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FunctionsTest extends AppState {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void carInformationStoresAndShowsNameVolumeVinAndPicture() throws Exception {
		// The information screen shows the content of vin.txt in the app's files as the VIN.
		try (FileOutputStream vin = RuntimeEnvironment.getApplication().openFileOutput("vin.txt", 0)) {
			vin.write("LSGPC52U6AF102554".getBytes());
		}
		DataFlowMain main = AppState.start(DataFlowMain.class);
		main.findViewById(R.id.sysmain_carinformation_button).performClick();
		CarInformation info = follow(CarInformation.class);
		assertEquals("LSGPC52U6AF102554", text(info, R.id.car_information_vin_name_info));
		info.findViewById(R.id.car_information_name_set_onclick).performClick();
		((EditText) dialog().findViewById(R.id.car_name_dialog_edit)).setText("我的车");
		// dialog() returns the dialog the click opened; the text typed into it is saved by the
		// positive button.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		info.findViewById(R.id.car_information_oil_set_onclick).performClick();
		((EditText) dialog().findViewById(R.id.car_oil_dialog_edit)).setText("55");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("我的车", text(info, R.id.car_information_name_content));
		assertEquals("55", text(info, R.id.car_information_oil_content));
		assertEquals("我的车", AppState.stored(new CarInfo().queryCarInfo(), "car_name"));
		assertEquals("55", AppState.stored(new CarInfo().queryCarInfo(), "car_oil"));

		// the picture: a .jpg chosen from external storage
		File jpg = new File(Environment.getExternalStorageDirectory(), "car.jpg");
		// Creates the storage directory if it is missing, so the JPEG can be written before the
		// browser lists it.
		jpg.getParentFile().mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		info.findViewById(R.id.car_information_car_picture).performClick();
		ImageBrowser browser = follow(ImageBrowser.class);
		FileBrowser files = (FileBrowser) browser.findViewById(R.id.filebrowser);
		ShadowLooper.idleMainLooper();
		// Stays -1 if car.jpg is not listed; if the name appears more than once, the last match is
		// used.
		int row = -1;
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (files.getAdapter().getItem(i).equals("car.jpg")) {
				row = i;
			}
		}
		shadowOf(files).performItemClick(row);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The chosen file's bytes are stored unchanged as the car_picture blob.
		assertArrayEquals(Files.readAllBytes(jpg.toPath()), blob());
		// After saving the picture, the app opens the information screen again, now showing the
		// picture as a bitmap.
		CarInformation again = follow(CarInformation.class);
		assertTrue(((ImageView) again.findViewById(R.id.car_information_car_picture)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	private static byte[] blob() {
		Cursor c = new CarInfo().queryCarInfo();
		c.moveToFirst();
		byte[] value = c.getBlob(c.getColumnIndex("car_picture"));
		c.close();
		MainControlInfo.GetInstance().closeDB();
		return value;
	}

	@Test
	public void maintenanceIntervalIsSavedAndTheRemainingDistanceShown() throws Exception {
		CarHightFunction high = AppState.start(CarHightFunction.class);
		high.findViewById(R.id.car_function_high_maintenance_button).performClick();
		AlertDialog maintenance = dialog();
		((EditText) maintenance.findViewById(R.id.car_maintenance_setting_dialog_edittext_total_distance)).setText("15000");
		((EditText) maintenance.findViewById(R.id.car_maintenance_setting_dialog_edittext_last_maintenance_distance)).setText("12000");
		((Spinner) maintenance.findViewById(R.id.car_maintenance_setting_dialog_spinner_car_maintenance_distance_interval)).setSelection(1);
		ShadowLooper.idleMainLooper();
		// Interval choice 1 is 5000 km, so the next service is at 12000 + 5000 = 17000. Coming
		// back at 15000 leaves 17000 − 15000 = 2000 remaining, as checked next.
		press(maintenance, AlertDialog.BUTTON_NEGATIVE); // saves
		SharedPreferencesHelper stored = MainControlInfo.GetInstance().getSharedPreference();
		assertEquals("5000", stored.getValue("car_interval"));
		assertEquals("17000", stored.getValue("car_down_mileage"));

		high.findViewById(R.id.car_function_high_maintenance_button).performClick();
		assertEquals("2000", ((TextView) dialog().findViewById(R.id.car_maintenance_setting_dialog_textview_remain_distance_maintenance)).getText().toString());
		((EditText) dialog().findViewById(R.id.car_maintenance_setting_dialog_edittext_last_maintenance_distance)).setText("9000");
		// With the last service at 9000, the next was due at 14000; at 15000 it is 6000 km since
		// service, more than the 5000 interval, so the fault dialog shows.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE); // 6000 km is past the interval
		dialogTitled(high.getString(R.string.car_hight_function_dialog_fault_info));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		high.findViewById(R.id.car_function_high_maintenance_button).performClick();
		((EditText) dialog().findViewById(R.id.car_maintenance_setting_dialog_edittext_total_distance)).setText("99999999999");
		press(dialog(), AlertDialog.BUTTON_NEGATIVE); // too long to be a number of kilometres
		dialogTitled(high.getString(R.string.car_hight_function_dialog_fault_info));
	}

	@Test
	public void zeroToHundredIsTimedFromTheRisingSpeed() throws Exception {
		File car = File.createTempFile("car", ".txt");
		// The speed series starts at one 0 km/h reply, then five replies each at 10 … 110 km/h, 56
		// replies in all. A is the speed and B C D are zero.
		StringBuilder speeds = new StringBuilder("pid 0d 00000000");
		for (int kmh = 10; kmh <= 110; kmh += 10) {
			for (int i = 0; i < 5; i++) {
				speeds.append(String.format(" %02X000000", kmh));
			}
		}
		// Copies stubs/car.txt with its "pid 0d" line replaced ((?m) makes ^ and $ match each
		// line), and obd.car points the adapter at the copy.
		Files.write(car.toPath(), (new String(Files.readAllBytes(new File("stubs/car.txt").toPath()), "UTF-8")
				.replaceAll("(?m)^pid 0d .*$", speeds.toString())).getBytes("UTF-8"));
		System.setProperty("obd.car", car.getPath());
		try {
			AppState.connect();
			CarHightFunction high = AppState.start(CarHightFunction.class);
			high.findViewById(R.id.one_hundred_kilometers__to_accelerate).performClick();
			OneHundredKilometersTimes timer = follow(OneHundredKilometersTimes.class);
			timer.findViewById(R.id.buttonValue).performClick();
			// 110.0 is the last speed in the series, so the run has passed 100 km/h by then.
			waitUntil(() -> text(timer, R.id.countdownCountTextView).equals("110.0"));
			int seconds = Integer.parseInt(text(timer, R.id.textViewValue));
			// Before the first 100 km/h reply come 46 replies below it; the wide bounds allow for
			// real timing between reads.
			assertTrue(seconds + " s", seconds >= 1 && seconds <= 5); // about 2.5 s of reads below 100 km/h
			timer.findViewById(R.id.buttonTimeValue).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("0", text(timer, R.id.textViewValue));
		} finally {
			System.clearProperty("obd.car");
			car.delete();
		}
	}

	@Test
	public void dataItemHelpAndItsPage() throws Exception {
		AppState.connect();
		CarHightFunction high = AppState.start(CarHightFunction.class);
		high.findViewById(R.id.car_function_high_help_button).performClick();
		CarHelpAbout help = follow(CarHelpAbout.class);
		ShadowLooper.idleMainLooper();
		// Each row's help text starts with its name, and the page button starts MyWebView for a
		// result, carrying the pid.
		shadowOf((ListView) help.findViewById(R.id.data_list_performance)).performItemClick(1); // 0c
		assertTrue(text(help, R.id.car_information_data_description).startsWith("发动机转速："));
		help.findViewById(R.id.car_help_car_data_explicate_onclick).performClick();
		Intent page = shadowOf(help).getNextStartedActivityForResult().intent;
		assertEquals("0c", page.getStringExtra("pidValue"));
		MyWebView web = AppState.start(MyWebView.class, page);
		assertEquals("file:///android_asset/Html/0c.htm", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// Pid 11 has no page, so the web screen shows its hint text instead of loading a URL.
		shadowOf((ListView) help.findViewById(R.id.data_list_performance)).performItemClick(2); // 11, no page
		help.findViewById(R.id.car_help_car_data_explicate_onclick).performClick();
		web = AppState.start(MyWebView.class, shadowOf(help).getNextStartedActivityForResult().intent);
		assertEquals(web.getString(R.string.my_web_text_hint), text(web, R.id.webview_textview));
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		CarHelpAbout help = AppState.start(CarHelpAbout.class);
		help.findViewById(R.id.sys_setup_soft_upgrade_telephone_onclick).performClick();
		dialogTitled(help.getString(R.string.A_new_version));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> shadowOf(help).peekNextStartedActivity() != null);
		Intent install = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must equal the package HttpStandIn serves for version
		// "1.1".
		assertArrayEquals(HttpStandIn.updatePackage("1.1"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aDownloadWhoseServerCannotBeReachedEnds() throws Exception {
		File folder = RuntimeEnvironment.getApplication().getCacheDir();
		// The download points at an address it cannot reach; the thread must end within 5 s
		// instead of waiting forever.
		FileThreadDown down = new FileThreadDown(new FileBean("http://localhost:1/obd.apk", folder.getPath(), "obd.apk"), 0, 100,
				new File(folder, "obd.apk.info"), new android.os.Handler(Looper.getMainLooper()));
		down.start();
		down.join(5000);
		assertFalse(down.isAlive());
	}

	@Test
	public void noUpdateWhenTheInstalledVersionIsTheLatest() throws Exception {
		// With the installed version reported as the latest, the check must answer with the
		// already-newest message and no download.
		System.setProperty("obd.update.version", "1.0");
		try {
			CarHelpAbout help = AppState.start(CarHelpAbout.class);
			help.findViewById(R.id.sys_setup_soft_upgrade_telephone_onclick).performClick();
			waitUntil(() -> dialog() != null && dialog().isShowing()
					&& help.getString(R.string.already_the_newest_version).equals(String.valueOf(shadowOf(dialog()).getMessage())));
		} finally {
			System.clearProperty("obd.update.version");
		}
	}

	@Test
	public void firmwareIsAcceptedBlockByBlockAndFinishesOnce() throws Exception {
		CarHelpAbout help = AppState.start(CarHelpAbout.class);
		help.findViewById(R.id.sys_setup_soft_upgrade_button).performClick();
		// Before any connection, the hardware upgrade stops at once with the connection-failed
		// dialog.
		help.findViewById(R.id.sys_setup_soft_upgrade_hardware_onclick).performClick(); // not connected yet
		dialogTitled(help.getString(R.string.car_hardware_upgrade_bluetooth_connection_fail));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);

		AppState.connect();
		// State "1" marks an upgrade as begun; after a full run it must be back to "0".
		new HardWareUpgradeInfo().updateHardwareUpgradeInfo("1"); // an upgrade was begun before
		MainControlInfo.GetInstance().closeDB();
		help.findViewById(R.id.sys_setup_soft_upgrade_hardware_onclick).performClick();
		dialogTitled(help.getString(R.string.car_hardware_upgrade_finish));
		// After the finish dialog the adapter still answers; the count below checks that this
		// answer does not show a second finish dialog.
		Thread.sleep(500); // the adapter's answer to the end
		ShadowLooper.idleMainLooper();
		int finished = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (help.getString(R.string.car_hardware_upgrade_finish).equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
				finished++;
			}
		}
		assertEquals(1, finished);
		// The firmware is split into three blocks, 384 bytes at 128 each.
		assertEquals(3, DataInfoHandle.UpgradeFile.length); // 384 bytes: three blocks
		assertEquals("0", AppState.stored(new HardWareUpgradeInfo().queryHardwareUpgradeInfo(), "car_hardware_upgrade_sate_info"));
	}

	@Test
	public void tenRefusedBlocksFailTheUpgrade() throws Exception {
		CarHelpAbout help = AppState.start(CarHelpAbout.class);
		GetHandleInfo.context = help;
		// The screen's EventHandler receives what dataInfoHandle reports, and count is reset so
		// the refusals are counted from zero.
		DataInfoHandle.handler = help.new EventHandler(Looper.getMainLooper());
		DataInfoHandle.count = 0;
		byte[] refused = { 0x55, (byte) 0xAA, 0x03, 0x2B, 0x15, 0x3D };
		// Nine refused replies must not fail the upgrade; the tenth one below must show the
		// failure dialog.
		for (int i = 0; i < 9; i++) {
			DataInfoHandle.dataInfoHandle(refused, null, help);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(dialog() == null || !dialog().isShowing());
		DataInfoHandle.dataInfoHandle(refused, null, help);
		dialogTitled(help.getString(R.string.car_hardware_upgrade_fail));
	}

	@Test
	public void hardwareInfoIsStoredAndSentOnce() throws Exception {
		AppState.connect();
		CarHightFunction high = AppState.start(CarHightFunction.class);
		high.findViewById(R.id.car_function_high_ready_button).performClick();
		follow(ReadyConditionActivity.class);
		// Opening the readiness screen uploads the hardware info once, including the firmware
		// version read from the adapter, and stores the header flag "1".
		waitUntil(() -> HttpStandIn.uploads.size() == 1);
		assertTrue(HttpStandIn.uploads.get(0), HttpStandIn.uploads.get(0).contains("current_firmware_version=" + GetHandleInfo.hardwareVersionUpload));
		waitUntil(() -> "1".equals(AppState.stored(new HardWareUploadInfo().queryHardwareUploadInfo(), "car_hardware_header_flag")));

		ReadyConditionActivity again = AppState.start(ReadyConditionActivity.class);
		// After 3 s on a second opening there is still only one upload, since the stored flag
		// stops a repeat.
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		assertEquals(1, HttpStandIn.uploads.size());
		assertNotNull(again);
	}

	@Test
	public void exampleShowsADataRow() {
		Example example = AppState.start(Example.class);
		assertNotNull(example.findViewById(R.id.item_data_info_china));
	}
}
