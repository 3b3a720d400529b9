/*
 * Base of the Robolectric screen tests. Before each test it resets the static state the app keeps
 * in MainControlInfo, GetHandleInfo, DataInfoHandle, DataInfoObtain and others; after each test it
 * tears down every activity opened through start. The helpers drive the app against the adapter
 * and HTTP server from obd.stub. connect chooses and opens the adapter. waitUntil runs real time
 * and the main looper together. follow and awaitScreen turn the app's next startActivity intent
 * into a running activity.
 */
package com.renvenix.activity.iCard.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnetor.control.MainControlInfo;
import com.renvenix.obd2.meter.helpclz.DataExchange;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.sqlite.persister.BluetoothSetup;
import com.zenmeno.util.PIDFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import obd.stub.AppHost;
import obd.stub.ObdAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: a fresh device for each test, and following the screens the app starts. Screen
 * tests extend it: each begins on a fresh device and closes the screens it started.
 */
public abstract class AppState {
	/**
	 * The list is static so the static helpers can fill it. closeAll empties it after every test,
	 * so each test closes only its own screens.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void freshDevice() throws Exception {
		fresh();
	}

	@After
	public void closeScreens() {
		closeAll();
	}

	/** Clears the process-wide state a real process would lose, and prepares the device. */
	public static void fresh() throws Exception {
		// Each named static field of MainControlInfo is set to null by reflection. A
		// BluetoothService held in one is stopped first, so its threads do not keep answering into
		// the next test. Clearing obdGGPPath makes the library be copied again.
		for (String name : new String[] { "m_controlInfo", "m_Context", "dataBase", "sharedHelp", "wifiClient", "bluetooth", "obdGGPPath" }) {
			java.lang.reflect.Field f = MainControlInfo.class.getDeclaredField(name);
			f.setAccessible(true);
			Object bluetooth = f.get(null);
			if (bluetooth instanceof com.zenmeno.bluetooth.BluetoothService) {
				((com.zenmeno.bluetooth.BluetoothService) bluetooth).stop();
			}
			f.set(null, null);
		}
		GetHandleInfo.context = null;
		GetHandleInfo.car_trouble_code = "0";
		GetHandleInfo.getDataAction = "";
		GetHandleInfo.hardwareVersion = "";
		GetHandleInfo.hardwareVersionUpload = "";
		GetHandleInfo.clearTroubleCode = "";
		GetHandleInfo.version_serial_flag = 0;
		GetHandleInfo.serial_flag = 0;
		DataInfoHandle.handler = null;
		DataInfoHandle.UpgradeFile = null;
		DataInfoHandle.count = 0;
		DataInfoHandle.freezePidList = null;
		DataInfoHandle.dataStreamPids.clear();
		DataInfoObtain.showQueryPid.clear();
		DataInfoObtain.enableDataPidList.clear();
		DataInfoObtain.unenableDataPidList.clear();
		DataExchange.setOneHundredKilometersTimesFlag(null);
		PIDFlag.setFlag(false);
		SystemDetection.setFlag(true);
		SystemDetection.setInitialization(true);
		AppHost.prepareDevice();
		obd.stub.HttpStandIn.uploads.clear();
		// The application context is handed to MainControlInfo only after its fields were cleared
		// above, so it starts this test from the fresh state.
		MainControlInfo.GetInstance().SetContext(RuntimeEnvironment.getApplication());
	}

	/** Starts a screen as the app's own start would, and keeps it to be closed after the test. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() carries the activity through create, start and resume, so it is on screen when
		// returned.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		return controller.get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	/** Closes every screen the test started, so that none of their timers outlives the test. */
	public static void closeAll() {
		for (ActivityController<?> controller : started) {
			try {
				// The steps run in lifecycle order. A RuntimeException from a screen that already
				// finished is ignored, so the remaining screens still close.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished or closed
			}
		}
		started.clear();
	}

	/** Stores the stand-in adapter as the chosen one, as SysSetUp does. */
	public static void chooseAdapter() {
		new BluetoothSetup().updateBluetoothInfo(ObdAdapter.address(), ObdAdapter.name());
		// The database is closed right after the write, as the other helpers do after each query.
		MainControlInfo.GetInstance().closeDB();
	}

	/** Connects to the stand-in adapter as SystemDetection does and reads the supported PIDs. */
	public static void connect() throws Exception {
		chooseAdapter();
		// Bluetooth must be enabled on the shadow adapter before initInfo tries to open the
		// connection.
		shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainControlInfo.GetInstance().initInfo();
		com.zenmeno.bluetooth.BluetoothService bluetooth = MainControlInfo.GetInstance().getBluetoothServiceInstance();
		// Fails the test after 30 s if the service never reaches state 1.
		waitUntil(() -> bluetooth.getState() == 1);
		// Cleared before the command, so finding "0c" afterwards shows that this reply arrived
		// rather than a leftover list.
		com.zenmeno.config.DataInfoObtain.enableDataPidList.clear();
		bluetooth.write(new com.zenmeno.command.Command25(RuntimeEnvironment.getApplication()).ComposerCommand(""));
		waitUntil(() -> com.zenmeno.config.DataInfoObtain.enableDataPidList.contains("0c"));
	}

	/** Hands a finished screen's result back to the screen that asked for it. */
	public static void returnResult(Activity from, Activity to, int requestCode) {
		assertTrue(from.isFinishing());
		// Robolectric does not pass results between activities by itself; this gives the finished
		// screen's result code and data to the receiving screen's onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A stored value: the column of the first row the query gives. */
	public static String stored(android.database.Cursor c, String column) {
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex(column));
		// The cursor and the database are both closed here, so every call needs a new query.
		c.close();
		MainControlInfo.GetInstance().closeDB();
		return value;
	}

	/** The dialog shown last. */
	public static android.app.AlertDialog dialog() {
		// Idling first lets a dialog posted by an earlier click show before it is fetched. Returns
		// null when no dialog was ever shown.
		ShadowLooper.idleMainLooper();
		return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	public static void press(android.app.AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click runs the button's handler and any dialog it opens.
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a dialog with this title shows. */
	public static void dialogTitled(String title) throws InterruptedException {
		// dialog() is fetched anew each round, so a dialog that replaces an earlier one is still
		// found.
		waitUntil(() -> dialog() != null && dialog().isShowing() && title.equals(String.valueOf(shadowOf(dialog()).getTitle())));
	}

	/** Runs the main looper and real time until the condition holds (at most 30 s). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 50 ms of real time so the app's worker threads progress, then runs 50
		// ms of looper time so their posted work is handled. At most 600 rounds make 30 s.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		// The condition is checked once more, so one that became true in the last round still
		// passes.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** Starts the next screen the app asked for, which must be of the given class. */
	public static <T extends Activity> T follow(Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Waits until the app asks for the given screen, then starts it. */
	public static <T extends Activity> T awaitScreen(Class<T> screen) throws InterruptedException {
		// peekNextStartedActivity leaves the intent in place for follow to take.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return follow(screen);
	}
}
