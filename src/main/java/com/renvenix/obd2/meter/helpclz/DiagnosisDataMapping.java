/*
 * Returns a new HashMap from integer keys to two-character hex strings on each call, so callers
 * may change the result freely. Keys 0 through 20 carry the same values as the byte table in
 * CopyOfDiagnosisDataMapping; keys 23 and 24 are added, and 21 and 22 are absent.
 */
package com.renvenix.obd2.meter.helpclz;

import java.util.HashMap;
import java.util.Map;

public class DiagnosisDataMapping {

	public static Map<Integer, String> getData() {
		Map<Integer, String> diagnosisDataMap = new HashMap<Integer, String>();
		diagnosisDataMap.put(19, "ff");
		// Unlike the other entries, this value is upper case, so string comparisons against it
		// must ignore case.
		diagnosisDataMap.put(1, "0C");
		diagnosisDataMap.put(2, "0d");
		diagnosisDataMap.put(8, "05");
		diagnosisDataMap.put(9, "0f");
		diagnosisDataMap.put(11, "33");
		diagnosisDataMap.put(12, "04");
		diagnosisDataMap.put(13, "10");
		diagnosisDataMap.put(14, "0b");
		diagnosisDataMap.put(4, "3c");

		diagnosisDataMap.put(0, "10");
		diagnosisDataMap.put(10, "2f");
		diagnosisDataMap.put(3, "0d");
		diagnosisDataMap.put(5, "07");
		diagnosisDataMap.put(7, "06");
		diagnosisDataMap.put(15, "10");
		diagnosisDataMap.put(16, "10");
		diagnosisDataMap.put(6, "0e");
		diagnosisDataMap.put(20, "0a");
		diagnosisDataMap.put(17, "10");
		diagnosisDataMap.put(18, "10");

		diagnosisDataMap.put(23, "42");
		diagnosisDataMap.put(24, "46");
		return diagnosisDataMap;
	}

}
