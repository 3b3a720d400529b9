/*
 * Tests of the diagnosis screens against the adapter from obd.stub: reading and clearing trouble
 * codes, their help, the freeze frame, readiness monitors decoded from raw 0x29 replies, the
 * report with its history entry, and the calendar of saved reports. Most tests connect first and
 * then wait on lists, images or dialogs the app fills from adapter replies. The readiness test
 * feeds frames straight into DataInfoHandle.dataInfoHandle without a connection.
 */
package com.renvenix.activity.iCard.obd;

import static com.renvenix.activity.iCard.obd.AppState.follow;
import static com.renvenix.activity.iCard.obd.AppState.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.control.MainControlInfo;
import com.zenmeno.calendar.DateWidgetDayCell;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.GetHandleInfo;
import com.zenmeno.module.CarTroubleCodeInfo;
import com.zenmeno.module.DataInfo;
import com.zenmeno.module.ReadyStatInfo;
import com.zenmeno.sqlite.persister.CarDiagnosisInfo;
import com.zenmeno.sqlite.persister.CarInfo;
import com.zenmeno.util.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DiagnosisTest extends AppState {

	/**
	 * Returns the drawable resource an ImageView was created from, so the tests compare status
	 * lights by resource id.
	 */
	private static int image(View screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Each row holds a CarTroubleCodeInfo under "troubleCode". Its text is the id, then the state
	 * if present, then a space and the description: "P0442" with state "pd" gives "P0442pd …".
	 */
	private static List<String> codes() {
		List<String> codes = new ArrayList<String>();
		for (Map<String, CarTroubleCodeInfo> row : DataInfoHandle.troubleCodeList) {
			CarTroubleCodeInfo code = row.get("troubleCode");
			codes.add(code.getTroubleCodeId() + (code.getTroubleCodeStat() == null ? "" : code.getTroubleCodeStat()) + " " + code.getTroubleCodeDescription());
		}
		return codes;
	}

	@Test
	public void codesAreReadWithTheBrandsTextsThenCleared() throws Exception {
		AppState.connect();
		// Stores a car brand, which StartMain reads at start. The asserted car_trouble_code of "1"
		// comes from it, and the brand's own texts fill codes such as P1136 below.
		new CarInfo().updateCarInfo(null, null, null, "大众", "60", "1");
		MainControlInfo.GetInstance().closeDB();
		AppState.start(StartMain.class); // reads the brand back at start
		assertEquals("1", GetHandleInfo.car_trouble_code);

		CarSelfCheckInfo check = AppState.start(CarSelfCheckInfo.class);
		// The click waits for the yellow trouble light, so the self-check's read has finished
		// before the code list opens.
		waitUntil(() -> image(check.getWindow().getDecorView(), R.id.car_self_check_trouble_image) == R.drawable.car_self_checknfo_yellow);
		check.findViewById(R.id.car_self_check_trouble_onclick).performClick();
		CarTroubleCode trouble = follow(CarTroubleCode.class);
		ListView list = (ListView) trouble.findViewById(R.id.data_list);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("P0300 检测到随机/多缸失火", "P0420 催化器效率低于阈值(组1)", "P0442pd 蒸发排放系统检测到小泄漏",
				"P1136 长期燃油修正(附加)系统过稀(组1)"), codes());

		trouble.findViewById(R.id.trouble_code_clear_button).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(trouble.getString(R.string.car_trouble_clear_success_info), shadowOf(done).getTitle());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the confirmation the codes are read again; the prompt becomes visible and the list
		// is empty once that read returns none.
		waitUntil(() -> trouble.findViewById(R.id.car_ready_prompt_info).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());

		// the self-check read again: no codes, no freeze frame, MIL off (the app's "0" light)
		View again = AppState.start(CarSelfCheckInfo.class).getWindow().getDecorView();
		waitUntil(() -> image(again, R.id.car_self_check_trouble_image) == R.drawable.green_dot
				&& image(again, R.id.car_self_check_freeze_image) == R.drawable.green_dot
				&& image(again, R.id.car_self_check_trouble_light_image) == R.drawable.red_dot);
	}

	@Test
	public void aLinkLostBeforeTheReReadAfterClearingIsShown() throws Exception {
		AppState.connect();
		CarTroubleCode trouble = AppState.start(CarTroubleCode.class);
		waitUntil(() -> ((ListView) trouble.findViewById(R.id.data_list)).getAdapter().getCount() == 4);
		trouble.findViewById(R.id.trouble_code_clear_button).performClick();
		AppState.dialogTitled(trouble.getString(R.string.car_trouble_clear_success_info));
		// The link is cut while the success dialog is still open, so the re-read started by
		// pressing OK has no connection and must show the Bluetooth failure dialog.
		MainControlInfo.GetInstance().getBluetoothServiceInstance().stop();
		AppState.press(AppState.dialog(), AlertDialog.BUTTON_POSITIVE);
		AppState.dialogTitled(trouble.getString(R.string.bluetooth_fail_info));
	}

	@Test
	public void aTappedCodeOpensItsHelp() throws Exception {
		AppState.connect();
		CarTroubleCode trouble = AppState.start(CarTroubleCode.class);
		ListView list = (ListView) trouble.findViewById(R.id.data_list);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		// Idling lays out the list rows, which performItemClick needs.
		ShadowLooper.idleMainLooper();
		shadowOf(list).performItemClick(0);
		CarTroubleCodeHelp help = follow(CarTroubleCodeHelp.class);
		assertTrue(((TextView) help.findViewById(R.id.car_diagnose_report_text)).getText().toString().startsWith("随机/多缸失火"));

		// a code the library has no help for
		help = AppState.start(CarTroubleCodeHelp.class, new Intent().putExtra("query", "1234"));
		assertEquals(help.getString(R.string.car_trouble_code_noninfo_hint), ((TextView) help.findViewById(R.id.car_diagnose_report_text)).getText());
	}

	@Test
	public void freezeFrameListsEachStoredPidOnce() throws Exception {
		AppState.connect();
		FreezeFrame freeze = AppState.start(FreezeFrame.class);
		ListView list = (ListView) freeze.findViewById(R.id.data_list);
		// The adapter is checked for null because the screen sets it only once the freeze frame
		// reply has been handled.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (Map<String, DataInfo> row : DataInfoHandle.freezeList) {
			rows.add(row.get("datainfo").getId() + "=" + row.get("datainfo").getValue());
		}
		// Each value is calc's output for the stored bytes. Pid 04 with A = 0x5A gives 90 × 100 /
		// 255 = 35.29, pid 05 with A = 0x62 gives 98 − 40 = 58, and pid 02 with 03 00 gives P0300.
		assertEquals(Arrays.asList("0d=50", "0c=1000", "04=35.29", "0e=8", "05=58", "02=P0300"), rows);
	}

	/** States of the readiness rows from one 0x29 reply A B C D. */
	private static List<String> readiness(String abcd) {
		GetHandleInfo.context = RuntimeEnvironment.getApplication();
		// Frame 55 AA 06 29 followed by the four bytes A B C D; the ninth byte is left at 0.
		byte[] frame = new byte[9];
		frame[0] = 0x55;
		frame[1] = (byte) 0xAA;
		frame[2] = 6;
		frame[3] = 0x29;
		for (int i = 0; i < 4; i++) {
			frame[4 + i] = (byte) Integer.parseInt(abcd.substring(2 * i, 2 * i + 2), 16);
		}
		DataInfoHandle.dataInfoHandle(frame, null, RuntimeEnvironment.getApplication());
		List<String> states = new ArrayList<String>();
		for (Map<String, ReadyStatInfo> row : DataInfoHandle.readyStateList) {
			states.add(row.get("carReadyStat").getReadyStatInfo() + ":" + row.get("carReadyStat").getState());
		}
		// There must be exactly one row per prepare condition, whatever the ignition type.
		assertEquals(states.size(), DataInfoHandle.prepareConditions.size());
		return states;
	}

	/**
	 * In 83076504, B = 07 has bit 3 clear (spark ignition) with misfire, fuel and component
	 * monitors supported and complete. C = 65 supports catalyst, evap, O2 sensor and heater. D =
	 * 04 marks evap incomplete. So supported and complete is 1, incomplete is 2, and unsupported
	 * is 3.
	 */
	@Test
	public void readinessRowsTakeTheStateOfTheirOwnMonitor() {
		// spark ignition: catalyst, evap (incomplete), O2 sensor and heater supported
		assertEquals(Arrays.asList("失火监测:1", "燃油系统监测:1", "综合部件监测:1", "催化器监测:1", "加热型催化器监测:3", "蒸发系统监测:2",
				"二次空气系统监测:3", "氧传感器监测:1", "氧传感器加热器监测:1", "EGR系统监测:3"), readiness("83076504"));
		// Only one broadcast has gone out so far, the ready light info from this first reply.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("1", sent.get(0).getStringExtra("ReadyLightinfo"));

		// compression ignition, byte C = 00: no non-continuous monitor supported
		assertEquals(Arrays.asList("失火监测:1", "燃油系统监测:1", "综合部件监测:1", "非甲烷碳氢催化器监测:3", "氮氧化物后处理监测:3",
				"增压压力系统监测:3", "废气传感器监测:3", "颗粒捕集器监测:3", "EGR/VVT系统监测:3"), readiness("000F0001"));
		// compression ignition: NMHC catalyst done, exhaust gas sensor incomplete
		assertEquals("废气传感器监测:2", readiness("000F2120").get(6));
	}

	@Test
	public void reportHasItsSectionsAndIsSavedToTheHistory() throws Exception {
		AppState.connect();
		DataFlowMain main = AppState.start(DataFlowMain.class);
		main.findViewById(R.id.sysmain_diagnose).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CarDiagnoseReport.class.getName(), started.getComponent().getClassName());
		ActivityController<CarDiagnoseReport> screen = Robolectric.buildActivity(CarDiagnoseReport.class, started).setup();
		CarDiagnoseReport report = screen.get();
		TextView text = (TextView) report.findViewById(R.id.car_diagnose_report);
		// Waits for the freeze frame section, then checks that the text holds each other section
		// and a sample of its content.
		waitUntil(() -> text.getText().toString().contains("【冻结帧】"));
		String shown = text.getText().toString();
		for (String part : new String[] { "【故障码】", "P0300", "【数据流】", "发动机转速", "【准备状态】", "催化器监测", "车速 (50km/h)" }) {
			assertTrue(part + " in " + shown, shown.contains(part));
		}
		// Leaving and returning must not register the receiver again. After destroy, no receiver
		// whose class name starts with CarDiagnoseReport may remain.
		screen.pause().stop().restart().resume(); // away and back: the receiver is still let go
		screen.pause().stop().destroy();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.broadcastReceiver.getClass().getName().startsWith(CarDiagnoseReport.class.getName()));
		}
		// The finished report is stored under today's date, which is the key the history query
		// uses.
		Cursor c = new CarDiagnosisInfo().queryCarDiagnosisInfo(Tool.getCurrentTime("yyyy-MM-dd"));
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertTrue(c.getString(c.getColumnIndex("car_diagnosis_history_trouble_code_info")).contains("P0300"));
		c.close();
		MainControlInfo.GetInstance().closeDB();
	}

	@Test
	public void aValueThatIsNoNumberShowsItsRangeOnce() throws Exception {
		CarDiagnoseReport report = AppState.start(CarDiagnoseReport.class);
		// Broadcasts are sent only after the screen has stored registerFlag in its "register"
		// preferences.
		waitUntil(() -> report.getSharedPreferences("register", 0).getBoolean("registerFlag", false));
		DataInfoObtain.showQueryPid.clear();
		DataInfoObtain.showQueryPid.add("0c");
		// Only 0c is to be shown while the broadcast carries a value for 0d alone. The single 0c
		// row therefore has no value: its range must appear once and its value as "null".
		report.sendBroadcast(new Intent("carDiagnoseAction").putExtra("0d", "1 km/h"));
		report.sendBroadcast(new Intent("freezeFrameAction"));
		ShadowLooper.idleMainLooper();
		String shown = ((TextView) report.findViewById(R.id.car_diagnose_report)).getText().toString();
		assertEquals(1, shown.split("正常范围：", -1).length - 1);
		assertTrue(shown.contains("当前值：null"));
	}

	@Test
	public void aDayWithAReportIsMarkedAndOpens() throws Exception {
		// One report saved today, so exactly today's cell must be marked, and clicking it must
		// show that report instead of the no-report text.
		new CarDiagnosisInfo().insertCarDiagnosisInfo("P0300", "freeze", "pids", "ready", "title\n");
		MainControlInfo.GetInstance().closeDB();
		DateActivity history = AppState.start(DateActivity.class);
		Calendar today = Calendar.getInstance();
		List<DateWidgetDayCell> marked = new ArrayList<DateWidgetDayCell>();
		collectMarked(history.findViewById(R.id.car_calendar), marked);
		assertEquals(1, marked.size());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), marked.get(0).getDate().get(Calendar.DAY_OF_MONTH));
		marked.get(0).performClick();
		String shown = ((TextView) history.findViewById(R.id.car_history_data_description)).getText().toString();
		assertTrue(shown, shown.contains("P0300"));
		assertFalse(shown.contains(history.getString(R.string.no_car_diagnose_report)));
	}

	/**
	 * Walks the view tree depth first and collects every day cell that is activated.
	 */
	private static void collectMarked(View view, List<DateWidgetDayCell> marked) {
		if (view instanceof DateWidgetDayCell && view.isActivated()) {
			marked.add((DateWidgetDayCell) view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectMarked(((android.view.ViewGroup) view).getChildAt(i), marked);
			}
		}
	}
}
