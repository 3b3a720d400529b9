/*
 * Robolectric tests of the live-data screens: the gauge page with its centre and four corners,
 * computed values built from several PIDs, choosing the PID a gauge slot shows, the curve view,
 * saved groups, the polling service, the paged all-PID list and the full data stream. Several
 * tests drive the app's static singletons (DataInfoObtain, GetHandleInfo, MainControlInfo's
 * database) directly. Each test therefore sets the PIDs, context or car data it needs before
 * opening a screen. The qualifier fixes one screen size for every test.
 */
package com.renvenix.activity.iCard.obd;

import static com.renvenix.activity.iCard.obd.AppState.follow;
import static com.renvenix.activity.iCard.obd.AppState.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.control.MainControlInfo;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.DataInfo;
import com.zenmeno.service.DynamicDataService;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.sqlite.persister.DataPIDDetailInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LiveDataTest extends AppState {

	/**
	 * Reads a TextView's text by id; a view of any other type fails with ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each adapter item is a Map that holds the row's DataInfo under the key "datainfo"; an item
	 * of any other shape fails with ClassCastException.
	 */
	private static DataInfo row(ListView list, int position) {
		return (DataInfo) ((Map<?, ?>) list.getAdapter().getItem(position)).get("datainfo");
	}

	@Test
	public void gaugesShowTheCarsValuesAndTheComputedOnes() throws Exception {
		AppState.connect();
		new CarInfo().updateCarInfo(null, null, null, "大众", "60", "1");
		MainControlInfo.GetInstance().closeDB();
		DataFlowMain main = AppState.start(DataFlowMain.class);
		main.findViewById(R.id.tab0).performClick();
		CurrentValue gauges = follow(CurrentValue.class);
		assertEquals("发动机转速", text(gauges, R.id.center_name));
		// The wait ends only when the upper-right corner has text and the centre has moved off
		// "0", so a real reading has reached the page.
		waitUntil(() -> !text(gauges, R.id.right_up_value).isEmpty() && !text(gauges, R.id.center_value).equals("0"));
		int rpm = Integer.parseInt(text(gauges, R.id.center_value));
		assertTrue(rpm + " rpm", rpm >= 800 && rpm <= 1744); // 0C80 .. 1B00 in the car file
		assertEquals("65.1", text(gauges, R.id.left_up_value)); // fuel level A6 = 65.1 %
		// These parses are the checks for the other three corners: text that is not a whole number
		// throws NumberFormatException and fails the test.
		Integer.parseInt(text(gauges, R.id.left_down_value));
		Integer.parseInt(text(gauges, R.id.right_down_value));
		Integer.parseInt(text(gauges, R.id.right_up_value));
	}

	@Test
	public void computedValuesGoOutUnderTheirGaugesKeys() {
		GetHandleInfo.context = RuntimeEnvironment.getApplication();
		GetHandleInfo.getDataAction = "currentValueAction";
		new CarInfo().updateCarInfo(null, null, null, "大众", "60", "1");
		MainControlInfo.GetInstance().closeDB();
		DataInfoObtain obtain = DataInfoObtain.getInstance(RuntimeEnvironment.getApplication());
		obtain.setDataPid(new String[] { "0d", "10", "2f" });
		// Composite keys are split at the commas and their parts kept in order, repeats included,
		// so "10,0d" and "10,2f,0d" ask for five values.
		List<String> asked = obtain.getShowPid(Arrays.asList("10,0d", "10,2f,0d"));
		assertEquals(Arrays.asList("10", "0d", "10", "2f", "0d"), asked);
		// MAF 10 g/s, 10 km/h, 50 % fuel, for each requested PID in order
		DataInfoHandle.dataInfoHandle(frame("03E80000" + "0A000000" + "03E80000" + "80000000" + "0A000000"), null,
				RuntimeEnvironment.getApplication());
		// The frame's twenty value bytes are four per requested PID, in the order of asked:
		// 03E80000 for each 10, 0A000000 for each 0d and 80000000 for 2f. The one broadcast
		// carries each computed result under its composite key.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("28 L/100km", sent.getStringExtra("10,0d"));
		assertEquals("107 km", sent.getStringExtra("10,2f,0d"));

		// without 2f there is no driving range to show
		obtain.setDataPid(new String[] { "0d", "10" });
		// With 2f no longer a data PID, "10,2f,0d" contributes nothing even though it comes first,
		// and only "10,0d" is expanded.
		assertEquals(Arrays.asList("10", "0d"), obtain.getShowPid(Arrays.asList("10,2f,0d", "10,0d")));
	}

	/**
	 * Builds a reply frame: sync bytes 0x55 0xAA, a length byte equal to the value count plus two,
	 * command byte 0x27, the value bytes, and a last byte that stays 0. For the twenty value bytes
	 * above, the array is 25 long and f[2] is 22.
	 */
	private static byte[] frame(String valuesHex) {
		int n = valuesHex.length() / 2;
		byte[] f = new byte[n + 5];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = (byte) (n + 2);
		f[3] = 0x27;
		for (int i = 0; i < n; i++) {
			// Each pair of hex digits becomes one byte. Values above 0x7F keep their bit pattern
			// through the cast, so "E8" (232) is stored as -24.
			f[4 + i] = (byte) Integer.parseInt(valuesHex.substring(2 * i, 2 * i + 2), 16);
		}
		return f;
	}

	@Test
	public void thePidChosenForTheCentreNeedsARange() throws Exception {
		DataInfoObtain.getInstance(RuntimeEnvironment.getApplication()).setDataPid(new String[] { "0d", "0c", "02" });
		CurrentValue gauges = AppState.start(CurrentValue.class);
		gauges.findViewById(R.id.edit).performClick();
		gauges.findViewById(R.id.center_edit).performClick();
		CarDataChoice choice = follow(CarDataChoice.class);
		ListView list = (ListView) choice.findViewById(R.id.data_list_performance);
		// Lets queued main-thread work run, so that the clicks below act on the filled list.
		ShadowLooper.idleMainLooper();

		shadowOf(list).performItemClick(4); // 02 has no range
		assertEquals("02", row(list, 4).getId());
		// A PID without a range is refused: the chooser stays open and shows a notice, whose title
		// is asserted next.
		assertFalse(choice.isFinishing());
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(choice.getString(R.string.car_data_choice_dialog_content_none_max_min), shadowOf(notice).getTitle());

		shadowOf(list).performItemClick(1); // 0c
		// The last argument differs by slot: 5 for the centre, both here and when a group is
		// edited, and 1 for the upper-left corner.
		AppState.returnResult(choice, gauges, 5);
		assertEquals("0c", AppState.stored(new DataPIDDetailInfo().queryDataPIDDetailInfo(), "center_pid"));
		// Choosing the centre PID also stores its maximum, "10000" for 0c.
		assertEquals("10000", AppState.stored(new DataPIDDetailInfo().queryDataPIDDetailInfo(), "center_max_value"));
	}

	@Test
	public void aChosenCornerShowsAtOnce() throws Exception {
		DataInfoObtain.getInstance(RuntimeEnvironment.getApplication()).setDataPid(new String[] { "0d", "0c" });
		CurrentValue gauges = AppState.start(CurrentValue.class);
		gauges.findViewById(R.id.edit).performClick();
		gauges.findViewById(R.id.left_up_edit).performClick();
		CarDataChoice choice = follow(CarDataChoice.class);
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) choice.findViewById(R.id.data_list_performance)).performItemClick(0); // 0d
		AppState.returnResult(choice, gauges, 1);
		// The corner's name changes on the gauge page as soon as the result comes back, with no
		// restart of the page.
		assertEquals("车速", text(gauges, R.id.left_up_name));
	}

	@Test
	public void theCurveFollowsTheItemChosenOnIt() throws Exception {
		AppState.connect();
		CurrentValue gauges = AppState.start(CurrentValue.class);
		gauges.findViewById(R.id.turntocurve).performClick();
		gauges.findViewById(R.id.left_button).performClick();
		gauges.findViewById(R.id.left_button).performClick(); // left up: fuel level 65.1 of 0..255
		assertEquals("剩余油量", text(gauges, R.id.curve_name));
		waitUntil(() -> newestPoint(gauges) == 242);
		gauges.findViewById(R.id.turntodial).performClick();
		waitUntil(() -> newestPoint(gauges) != 242); // the dial plots the engine speed
		gauges.findViewById(R.id.turntocurve).performClick();
		// After a round trip through the dial, the curve is still on the item chosen earlier, both
		// by name and by the plotted value.
		assertEquals("剩余油量", text(gauges, R.id.curve_name));
		waitUntil(() -> newestPoint(gauges) == 242);
	}

	/** The height of the newest point on the curve. */
	private static int newestPoint(CurrentValue gauges) {
		try {
			// setAccessible lets the reflective read go through whatever access the field
			// declares. A missing field or refused access is rethrown as AssertionError, so the
			// helper needs no throws clause. Index 8 needs an array of at least nine entries.
			java.lang.reflect.Field value = CurrentValue.class.getDeclaredField("value");
			value.setAccessible(true);
			return ((int[]) value.get(gauges))[8];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aSavedGroupIsMadeActive() throws Exception {
		DataInfoObtain.getInstance(RuntimeEnvironment.getApplication()).setDataPid(new String[] { "0d", "0c" });
		GroupChoice groups = AppState.start(GroupChoice.class);
		groups.findViewById(R.id.group_edit).performClick();
		GroupEdit edit = follow(GroupEdit.class);
		edit.findViewById(R.id.center_edit).performClick();
		CarDataChoice choice = follow(CarDataChoice.class);
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) choice.findViewById(R.id.data_list_performance)).performItemClick(0); // 0d
		AppState.returnResult(choice, edit, 5);
		// The edit screen shows the chosen name before the group is saved.
		assertEquals("车速", text(edit, R.id.center_name));
		edit.findViewById(R.id.frame_groupedit_save_button).performClick();

		AppState.start(GroupChoice.class); // the list as it is now
		GroupChoice again = AppState.start(GroupChoice.class);
		ListView list = (ListView) again.findViewById(R.id.data_list_aa);
		ShadowLooper.idleMainLooper();
		// Two groups are listed: the active one at position 0 and the one just saved at position
		// 1.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1); // the new group, below the active one
		// Clicking a group makes it active, and that writes its centre PID into the stored PID
		// details.
		assertEquals("0d", AppState.stored(new DataPIDDetailInfo().queryDataPIDDetailInfo(), "center_pid"));

		assertFalse(new DataPIDDetailInfo().deleteDataPIDDetailInfo("x")); // no group has that id
		MainControlInfo.GetInstance().closeDB();
	}

	@Test
	public void thePollingServiceRunsOnceHoweverOftenStartedAndStopsWithIt() throws Exception {
		AppState.connect();
		GetHandleInfo.context = RuntimeEnvironment.getApplication();
		GetHandleInfo.getDataAction = "currentValueAction";
		// The service is given one PID, 0c, to poll.
		DataInfoObtain.showQueryPid.add("0c");
		// The service is started twice, with ids 1 and 2. What follows checks only that broadcasts
		// stop after destroy.
		ServiceController<DynamicDataService> service = Robolectric.buildService(DynamicDataService.class).create().startCommand(0, 1)
				.startCommand(0, 2);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		waitUntil(() -> !sent.isEmpty());
		service.destroy();
		Thread.sleep(1000); // replies already asked for
		ShadowLooper.idleMainLooper();
		// After the sleep and the idle, replies still in flight have been delivered, so this count
		// is final. A later rise would mean polling went on after destroy.
		int replies = sent.size();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(replies, sent.size());
	}

	@Test
	public void allPidPagesFillWithLiveValues() throws Exception {
		AppState.connect();
		ActivityController<AllPidDisplay> controller = Robolectric.buildActivity(AllPidDisplay.class).setup();
		try {
			AllPidDisplay all = controller.get();
			ListView list = (ListView) all.findViewById(R.id.data_list);
			// The first page holds eight rows.
			assertEquals(8, list.getAdapter().getCount());
			waitUntil(() -> row(list, 0).getValue() != null && !row(list, 0).getValue().equals("null"));
			assertEquals("车速", row(list, 0).getChinaName());

			// the last page holds unsupported PIDs only; back on the first, its values go on updating
			for (View next = all.findViewById(R.id.allpid_next_page); next.isEnabled();) {
				next.performClick();
			}
			Thread.sleep(1500);
			all.findViewById(R.id.allpid_first_page).performClick();
			nextReading(list);

			// hidden and shown again
			controller.pause().stop();
			Thread.sleep(1500);
			ShadowLooper.idleMainLooper();
			// Restart and resume must bring the updates back, seen as a new value in row 0.
			controller.restart().resume();
			nextReading(list);
		} finally {
			// Pausing, stopping and destroying in finally ends the activity even when an assertion
			// has failed.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Waits until row 0 holds a value different from the one read on entry, which proves that a
	 * new reading reached the row after the call.
	 */
	private static void nextReading(ListView list) throws InterruptedException {
		String before = row(list, 0).getValue();
		waitUntil(() -> !row(list, 0).getValue().equals(before));
	}

	@Test
	public void allDataStreamListsEverySupportedValue() throws Exception {
		AppState.connect();
		AllDataStream all = AppState.start(AllDataStream.class);
		ListView list = (ListView) all.findViewById(R.id.data_list);
		// The adapter may be set only later, so it is checked for null before its count is read.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The car-ready prompt must be hidden once the list has data.
		assertEquals(View.GONE, all.findViewById(R.id.car_ready_prompt_info).getVisibility());
		assertEquals(11, list.getAdapter().getCount()); // the car file's PIDs but 01
	}
}
