/*
 * Robolectric tests of BluetoothService on its own: connecting to the paired adapter, and the
 * supported-PID reply filling DataInfoObtain.enableDataPidList. They also cover failed connects to
 * an empty or unknown address, and handleFrames cutting a byte stream into whole frames. The setup
 * enables Bluetooth, sets GetHandleInfo's static context and clears DataExchange's static flag, so
 * frames handed on in one test cannot show in another.
 */
package com.zenmeno.bluetooth;

import static com.renvenix.activity.iCard.obd.AppState.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.garnetor.control.MainControlInfo;
import com.renvenix.obd2.meter.helpclz.DataExchange;
import com.zenmeno.command.Command25;
import com.zenmeno.config.DataInfoObtain;
import com.zenmeno.data.handle.GetHandleInfo;

import obd.stub.AppHost;
import obd.stub.ObdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepareDevice(); // the stand-in adapter is paired
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		app = RuntimeEnvironment.getApplication();
		GetHandleInfo.context = app;
		DataExchange.setOneHundredKilometersTimesFlag(null);
	}

	@Test
	public void connectsToTheAdapterAndSupportedPidsFillTheEnabledList() throws Exception {
		MainControlInfo.GetInstance().SetContext(app);
		BluetoothService bluetooth = new BluetoothService(app);
		bluetooth.setMAC(ObdAdapter.address());
		bluetooth.connect();
		// The wait ends on any state other than STATE_CONNECTING, so a failed connect is caught by
		// the asserts rather than by the wait.
		waitUntil(() -> bluetooth.getState() != BluetoothService.STATE_CONNECTING);
		assertEquals(1, bluetooth.getState());
		assertEquals(2, bluetooth.getStartStat());

		// The static list is cleared first, so the wait below sees only this reply.
		DataInfoObtain.enableDataPidList.clear();
		bluetooth.write(new Command25(app).ComposerCommand(""));
		waitUntil(() -> !DataInfoObtain.enableDataPidList.isEmpty());
		assertTrue(DataInfoObtain.enableDataPidList.contains("0c"));
		assertTrue(DataInfoObtain.enableDataPidList.contains("2f"));
		// 0e is absent: only supported PIDs enter the list.
		assertTrue(!DataInfoObtain.enableDataPidList.contains("0e"));
		bluetooth.stop();
		assertEquals(0, bluetooth.getState());
	}

	@Test
	public void anUnknownOrEmptyAddressEndsInStateZeroAndWritesAreDropped() throws Exception {
		BluetoothService bluetooth = new BluetoothService(app);
		for (String mac : new String[] { "", "00:11:22:33:44:55" }) {
			bluetooth.setMAC(mac);
			bluetooth.connect();
			waitUntil(() -> bluetooth.getState() != BluetoothService.STATE_CONNECTING);
			// Both an empty and an unknown address must end in state 0 rather than stay
			// connecting.
			assertEquals(0, bluetooth.getState());
		}
		// Writes after a failed connect, even a write of null, must return without throwing.
		bluetooth.write(new Command25(app).ComposerCommand(""));
		bluetooth.write(null);
	}

	@Test
	public void readerSplitsTheStreamIntoWholeFrames() {
		BluetoothService bluetooth = new BluetoothService(app);
		// two 0x27 frames in one read: both are handed on, the last one stays
		byte[] rest = bluetooth.handleFrames(new byte[] { 0x55, (byte) 0xAA, 0x06, 0x27, 0x3C, 0, 0, 0, 0x1D,
				0x55, (byte) 0xAA, 0x06, 0x27, 0x50, 0, 0, 0, 0x71 });
		// A frame is its length byte plus three bytes, so 0x06 gives 9 bytes and these 18 bytes
		// hold exactly two frames, leaving nothing. The flag holds the hex of the last 0x27 frame
		// handed on.
		assertEquals(0, rest.length);
		assertEquals("55AA06275000000071", DataExchange.getOneHundredKilometersTimesFlag());

		// a frame split over two reads is handed on once it is whole
		DataExchange.setOneHundredKilometersTimesFlag(null);
		rest = bluetooth.handleFrames(new byte[] { 0x55, (byte) 0xAA, 0x06, 0x27, 0x14 });
		// Five bytes of a 9-byte frame come back unchanged as the remainder, and nothing is handed
		// on.
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 0x06, 0x27, 0x14 }, rest);
		assertNull(DataExchange.getOneHundredKilometersTimesFlag());
		byte[] whole = new byte[] { 0x55, (byte) 0xAA, 0x06, 0x27, 0x14, 0, 0, 0, 0x35 };
		// The caller passes the whole frame, the kept bytes with the rest appended, and it is
		// consumed in full.
		assertEquals(0, bluetooth.handleFrames(whole).length);
		assertEquals("55AA06271400000035", DataExchange.getOneHundredKilometersTimesFlag());
	}
}
