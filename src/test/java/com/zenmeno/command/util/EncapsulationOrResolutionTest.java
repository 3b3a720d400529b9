/*
 * Checks the command-frame builder and the hex splitter: a frame is 55 AA, a length byte, the
 * command, any parameter bytes and an XOR checksum, as lowercase hex.
 */
package com.zenmeno.command.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncapsulationOrResolutionTest {

	@Test
	public void frameWithParameterCountsItsBytesAndXorsThemIntoTheChecksum() {
		// Length 04 counts the command, two parameter bytes and the checksum; 26 is 04 XOR 21 XOR
		// 01 XOR 02.
		assertEquals("55aa0421010226", new EncapsulationOrResolution().encapsulation(
				CommandTool.STARTTAG1, CommandTool.STARTTAG2, 0x21, "0102"));
		// one parameter byte: the checksum takes it alone
		assertEquals("55aa032a3019", new EncapsulationOrResolution().encapsulation(
				CommandTool.STARTTAG1, CommandTool.STARTTAG2, 0x2a, "30"));
	}

	@Test
	public void frameWithoutParameterHasLengthTwo() {
		// Checksum 21 is 02 XOR 23.
		assertEquals("55aa022321", new EncapsulationOrResolution().encapsulation(
				CommandTool.STARTTAG1, CommandTool.STARTTAG2, 0x23));
	}

	@Test
	public void cutStrSplitsIntoPiecesAndDropsAnOddTail() {
		assertArrayEquals(new String[] { "0A", "1B", "2C" }, CommandTool.cutStr("0A1B2C", 2));
		// A tail shorter than the width is dropped.
		assertArrayEquals(new String[] { "0A" }, CommandTool.cutStr("0A1", 2));
		assertEquals(0, CommandTool.cutStr("", 2).length);
	}
}
