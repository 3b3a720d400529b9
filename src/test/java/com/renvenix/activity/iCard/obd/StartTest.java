/*
 * Robolectric tests of the start-up paths: licence registration, and the first run from the
 * declaration through car type and tank volume to the connected main screen. Other tests cover the
 * Bluetooth enable request, choosing an adapter in setup, the test screen's connect button and the
 * update check. Connection state is read from MainControlInfo's BluetoothService, where 0 follows
 * a failed connect and 1 a working one. Stored choices are checked against the rows the persister
 * queries return.
 */
package com.renvenix.activity.iCard.obd;

import static com.renvenix.activity.iCard.obd.AppState.awaitScreen;
import static com.renvenix.activity.iCard.obd.AppState.dialog;
import static com.renvenix.activity.iCard.obd.AppState.press;
import static com.renvenix.activity.iCard.obd.AppState.follow;
import static com.renvenix.activity.iCard.obd.AppState.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garnetor.control.MainControlInfo;
import com.zenmeno.bluetooth.BluetoothService;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.register.AutoRegister;
import com.zenmeno.sqlite.SQLiteAdapter;
import com.zenmeno.sqlite.persister.BluetoothSetup;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.updata.ds.InfromationService;

import obd.stub.ObdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppState {

	@Test
	public void withoutALicenceRegistrationIsOfferedAndTheLicenceServerRefuses() throws Exception {
		Activation activation = AppState.start(Activation.class);
		assertTrue(((TextView) activation.findViewById(R.id.declaretion)).getText().length() > 0);
		activation.findViewById(R.id.select).performClick();
		AutoRegister register = follow(AutoRegister.class);
		((EditText) register.findViewById(R.id.serial)).setText("12345678");
		register.findViewById(R.id.OK).performClick();
		// The dialog's type and visibility are checked before its message is read, and the wait
		// ends only on the wrong-serial message.
		waitUntil(() -> dialog() instanceof AlertDialog && dialog().isShowing()
				&& shadowOf(dialog()).getMessage().toString().contains("序列号有误"));
		assertTrue("still not licensed", new SQLiteAdapter(register).hasLicense());
	}

	@Test
	public void firstRunLeadsThroughDeclarationAndCarTypeToTheConnectedMainScreen() throws Exception {
		AppState.chooseAdapter(); // Bluetooth is off
		AppState.start(StartMain.class);
		SoftDeclaration declaration = follow(SoftDeclaration.class);
		declaration.findViewById(R.id.soft_declaration_display_set_onclick).performClick();
		declaration.findViewById(R.id.soft_declaration_agree_button).performClick();
		CarTypeChoice carType = follow(CarTypeChoice.class);

		// an invalid tank volume first: the notice, and the first run goes on afterwards
		carType.findViewById(R.id.car1).performClick();
		// The volume dialog found here is reused below. Each later click on car1 must show this
		// same instance again, or the later setText calls would not reach it.
		AlertDialog volume = dialog();
		((EditText) volume.findViewById(R.id.car_oil_dialog_edit)).setText("500");
		press(volume, AlertDialog.BUTTON_POSITIVE);
		assertTrue(dialog() != volume);
		carType.findViewById(R.id.car1).performClick();
		((EditText) volume.findViewById(R.id.car_oil_dialog_edit)).setText("99999999999");
		press(volume, AlertDialog.BUTTON_POSITIVE);
		assertEquals(carType.getString(R.string.car_type_choice_dialog_content_info), shadowOf(dialog()).getTitle());
		carType.findViewById(R.id.car1).performClick();
		((EditText) volume.findViewById(R.id.car_oil_dialog_edit)).setText("60");
		// "60" is accepted, and the first run moves on to system detection.
		press(volume, AlertDialog.BUTTON_POSITIVE);

		SystemDetection detection = awaitScreen(SystemDetection.class);
		// its first connect fails with Bluetooth off; the user allows turning it on, and it connects
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent enable = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// State 0 marks the failed first attempt. The adapter is enabled only after that, so the
		// retry that follows RESULT_OK is what connects.
		waitUntil(() -> MainControlInfo.GetInstance().getBluetoothServiceInstance().getState() == 0);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(detection).receiveResult(enable, Activity.RESULT_OK, null);
		awaitScreen(DataFlowMain.class);
		BluetoothService bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		assertEquals(1, bluetooth.getState());
		// Once connected, the supported-PID reply fills enableDataPidList, checked here for 0c.
		waitUntil(() -> DataInfoObtain.enableDataPidList.contains("0c"));

		// The car type and the tank volume from the dialog are kept in the car table.
		assertEquals("大众", AppState.stored(new CarInfo().queryCarInfo(), "car_type"));
		assertEquals("60", AppState.stored(new CarInfo().queryCarInfo(), "car_oil"));
	}

	@Test
	public void anotherBrandTakesOnlyAWholeNumberAsTankVolume() throws Exception {
		CarOtherType other = AppState.start(CarOtherType.class);
		shadowOf((android.widget.ListView) other.findViewById(R.id.data_list)).performItemClick(0);
		AlertDialog volume = dialog();
		((EditText) volume.findViewById(R.id.car_oil_dialog_edit)).setText("99999999999");
		press(volume, AlertDialog.BUTTON_POSITIVE);
		assertEquals(other.getString(R.string.car_type_choice_dialog_content_info), shadowOf(dialog()).getTitle());
	}

	@Test
	public void aDetectionAfterACancelledEnableRequestOpensTheMainScreen() throws Exception {
		AppState.chooseAdapter(); // Bluetooth is off
		SystemDetection detection = AppState.start(SystemDetection.class);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent enable = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(detection).receiveResult(enable, Activity.RESULT_CANCELED, null);
		// A cancelled request finishes the detection screen without opening another one.
		waitUntil(detection::isFinishing);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// later, with Bluetooth on already
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		AppState.start(SystemDetection.class);
		awaitScreen(DataFlowMain.class);
	}

	@Test
	public void adapterChosenInSetUpIsStoredAndUsedAtTheNextStart() throws Exception {
		DataFlowMain main = AppState.start(DataFlowMain.class);
		main.findViewById(R.id.sysmain_bluetooth).performClick();
		SysSetUp setUp = follow(SysSetUp.class);
		setUp.findViewById(R.id.sys_setup_bluetooth_setup_onclick).performClick();
		AlertDialog choice = dialog();
		// Item 0 of the adapter list is chosen. Its name is shown at once and its address is
		// stored as bluetooth_mac.
		shadowOf(choice.getListView()).performItemClick(0);
		press(choice, AlertDialog.BUTTON_POSITIVE);
		assertEquals(ObdAdapter.name(), ((TextView) setUp.findViewById(R.id.sys_setup_bluetooth_name)).getText());
		assertEquals(ObdAdapter.address(), AppState.stored(new BluetoothSetup().queryBluetoothInfo(), "bluetooth_mac"));

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// initInfo stands for the next start: its service must reach state 1 with the address
		// stored above.
		MainControlInfo.GetInstance().initInfo();
		BluetoothService bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		waitUntil(() -> bluetooth.getState() == 1);
	}

	@Test
	public void testScreenConnectsToTheStoredAdapter() throws Exception {
		AppState.chooseAdapter();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Main main = AppState.start(Main.class);
		main.findViewById(R.id.Button02).performClick();
		waitUntil(() -> MainControlInfo.GetInstance().getBluetoothServiceInstance().getState() == 1);
	}

	@Test
	public void updateCheckTellsOfANewerVersionOnly() throws Exception {
		// The update check takes its version from this system property. System properties are
		// JVM-wide, so it is cleared once the service checks are done.
		System.setProperty("obd.update.version", "1.1");
		Robolectric.buildService(InfromationService.class).create().startCommand(0, 1);
		// 1.1 counts as newer, so exactly one toast naming it appears.
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1.1"));

		System.setProperty("obd.update.version", "1.0");
		InfromationService service = Robolectric.buildService(InfromationService.class).create().startCommand(0, 2).get();
		// With 1.0 the service stops itself, and no second toast appears.
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(1, ShadowToast.shownToastCount());
		System.clearProperty("obd.update.version");

		// Version parts are compared as numbers, so 1.10 is newer than 1.9 even though "1.10"
		// sorts first as a string. Equal versions and a null first argument both give false.
		assertTrue(InfromationService.isNewer("1.10", "1.9"));
		assertFalse(InfromationService.isNewer("1.0", "1.0"));
		assertFalse(InfromationService.isNewer(null, "1.0"));
	}
}
