/*
 * Checks SerarchPidHelp: PID replies scaled into values, trouble-code bytes rendered as a letter
 * and digits, and library lookups, including what they return when a PID or code is absent.
 */
package launch.x431;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerarchPidHelpTest {
	private final SerarchPidHelp help = new SerarchPidHelp(RuntimeEnvironment.getApplication());

	@Test
	public void valuesAreDecodedWithTheJ1979Formulas() throws Exception {
		assertEquals("60", help.getDataInfo("0d", "3c000000")); // one byte
		// 0cb2 is 3250, and 3250 / 4 = 812.5.
		assertEquals("812.5", help.getDataInfo("0c", "0cb20000")); // two bytes, (256A+B)/4
		assertEquals("83", help.getDataInfo("05", "7b000000")); // A - 40
		// A/2 - 64 with A = 0 gives -64.
		assertEquals("-64", help.getDataInfo("0e", "00000000"));
		// fff8 read as a signed 16-bit value is -8, and -8 / 4 = -2.
		assertEquals("-2", help.getDataInfo("32", "fff80000")); // signed
		assertEquals("60", new String(help.getResultWithCalc((short) 13, new byte[] { 0x3c, 0, 0, 0 }), "GB2312"));
	}

	@Test
	public void troubleCodeTextTakesItsLetterFromTheTopBits() {
		assertEquals("P0300", help.getDataInfo("02", "0300"));
		assertEquals("C0123", help.getDataInfo("02", "4123"));
		// The top two bits of the first byte pick P, C, B or U, and the next two give the first
		// digit: 9a is 10 01 1010, so B, then 1, then A.
		assertEquals("B1A00", help.getDataInfo("02", "9a00"));
		assertEquals("U0100", help.getDataInfo("02", "c100"));
	}

	@Test
	public void libraryEntriesAndTheShapesOfWhatIsNotFound() {
		String[] rpm = help.getStringArray("0c", 3);
		assertEquals("rpm", rpm[1]);
		String[] range = rpm[0].split(",")[2].split("\\|");
		assertEquals(0, Integer.parseInt(range[0]));
		assertEquals(10000, Integer.parseInt(range[1]));
		// An unknown PID gives two empty strings with 3 but a single "buffer is NULL" with 4.
		assertArrayEquals(new String[] { "", "" }, help.getStringArray("ff", 3));
		assertArrayEquals(new String[] { "buffer is NULL" }, help.getStringArray("ff", 4));

		String[] code = help.getTroubleCodeOrReadyStateOrPidDescArray(0x0300, 6);
		assertEquals(2, code.length);
		assertEquals("P0300", code[0]);
		// An unknown code gives an empty array with 6 but "buffer is NULL" with 8.
		assertEquals(0, help.getTroubleCodeOrReadyStateOrPidDescArray(0x0999, 6).length);
		assertEquals("buffer is NULL", help.getTroubleCodeOrReadyStateOrPidDescArray(0x0999, 8)[0]);

		for (int id : com.zenmeno.data.handle.DataInfoHandleTool.ReadyStateStreamId) {
			assertEquals(true, help.getTextFromLibReturnByte(id, 3).length > 0);
		}
	}
}
