/*
 * Builds a lookup table from each integer key 0 through 20 to one byte, 21 entries in all, as a
 * new HashMap on every call. Keys 0, 13, 15, 16, 17 and 18 share the value 0x10, so the table
 * cannot be reversed without losing keys.
 */
package com.renvenix.obd2.meter.helpclz;

import java.util.HashMap;
import java.util.Map;

public class CopyOfDiagnosisDataMapping {

	public static Map<Integer, Byte> getData() {
		Map<Integer, Byte> diagnosisDataMap = new HashMap<Integer, Byte>();
		// The cast yields the signed byte -1, so callers comparing against 0xFF as an int must
		// mask with 0xff first.
		diagnosisDataMap.put(19, (byte) 0xFF);
		diagnosisDataMap.put(1, (byte) 0x0c);
		diagnosisDataMap.put(2, (byte) 0x0d);
		diagnosisDataMap.put(8, (byte) 0x05);
		diagnosisDataMap.put(9, (byte) 0x0f);
		diagnosisDataMap.put(11, (byte) 0x33);
		diagnosisDataMap.put(12, (byte) 0x04);
		diagnosisDataMap.put(13, (byte) 0x10);
		diagnosisDataMap.put(14, (byte) 0x0b);
		diagnosisDataMap.put(4, (byte) 0x3c);
		diagnosisDataMap.put(0, (byte) 0x10);
		diagnosisDataMap.put(10, (byte) 0x2f);
		diagnosisDataMap.put(3, (byte) 0x0d);
		diagnosisDataMap.put(5, (byte) 0x07);
		diagnosisDataMap.put(7, (byte) 0x06);
		diagnosisDataMap.put(15, (byte) 0x10);
		diagnosisDataMap.put(16, (byte) 0x10);
		diagnosisDataMap.put(6, (byte) 0x0e);
		diagnosisDataMap.put(20, (byte) 0x0a);
		diagnosisDataMap.put(17, (byte) 0x10);
		diagnosisDataMap.put(18, (byte) 0x10);

		return diagnosisDataMap;
	}

}
