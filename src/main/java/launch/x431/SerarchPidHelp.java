/*
 * Serves texts from the diagnostic library and turns raw mode 01 bytes into displayed values. On
 * the first lookup the file is parsed into a static map keyed "type:id", which all instances
 * share. If no library path is set yet and a Context is present, Tool.copyFile places the file
 * first. The text getters read that map; getDataInfo and getResultWithCalc decode through calc and
 * FORMULAS, and the byte variants encode results as GB2312.
 */
package launch.x431;

import android.content.Context;

import com.garnetor.control.MainControlInfo;
import com.zenmeno.util.Tool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the diagnostic library (data stream names, units and help, trouble codes and their
 * help, readiness monitor names) and decodes OBD-II values with the SAE J1979 formulas.
 *
 * The library is a GB2312 text file, one entry a line: "GGP-id hex-key text" (separated by
 * Constant.GGP_ID_SEPARATOR); lines starting with # are comments. It is parsed once and cached.
 */
public class SerarchPidHelp {
	private static final String NO_BUFFER = "buffer is NULL";
	private static final String CHARSET = "GB2312";
	/**
	 * Set only after a full read succeeds, then kept for the process. A failed read leaves it
	 * null, so the next lookup parses the file again.
	 */
	private static Map<String, String> library;

	/**
	 * Mode 01 formulas: pid, source (A, AB = 256A+B, sAB = signed 256A+B), then value = source *
	 * mul / div + off.
	 */
	private static final String[][] FORMULAS = {
			{ "03", "A", "1", "1", "0" }, { "04", "A", "100", "255", "0" },
			{ "05", "A", "1", "1", "-40" }, { "06", "A", "100", "128", "-100" },
			{ "07", "A", "100", "128", "-100" }, { "08", "A", "100", "128", "-100" },
			{ "09", "A", "100", "128", "-100" }, { "0a", "A", "3", "1", "0" },
			{ "0b", "A", "1", "1", "0" }, { "0c", "AB", "1", "4", "0" },
			{ "0d", "A", "1", "1", "0" }, { "0e", "A", "1", "2", "-64" },
			{ "0f", "A", "1", "1", "-40" }, { "10", "AB", "1", "100", "0" },
			{ "11", "A", "100", "255", "0" }, { "12", "A", "1", "1", "0" },
			{ "13", "A", "1", "1", "0" }, { "14", "A", "1", "200", "0" },
			{ "15", "A", "1", "200", "0" }, { "16", "A", "1", "200", "0" },
			{ "17", "A", "1", "200", "0" }, { "18", "A", "1", "200", "0" },
			{ "19", "A", "1", "200", "0" }, { "1a", "A", "1", "200", "0" },
			{ "1b", "A", "1", "200", "0" }, { "1c", "A", "1", "1", "0" },
			{ "1d", "A", "1", "1", "0" }, { "1e", "A", "1", "1", "0" },
			{ "1f", "AB", "1", "1", "0" }, { "21", "AB", "1", "1", "0" },
			{ "22", "AB", "79", "1000", "0" }, { "23", "AB", "10", "1", "0" },
			{ "24", "AB", "2", "65536", "0" }, { "25", "AB", "2", "65536", "0" },
			{ "26", "AB", "2", "65536", "0" }, { "27", "AB", "2", "65536", "0" },
			{ "28", "AB", "2", "65536", "0" }, { "29", "AB", "2", "65536", "0" },
			{ "2a", "AB", "2", "65536", "0" }, { "2b", "AB", "2", "65536", "0" },
			{ "2c", "A", "100", "255", "0" }, { "2d", "A", "100", "128", "-100" },
			{ "2e", "A", "100", "255", "0" }, { "2f", "A", "100", "255", "0" },
			{ "30", "A", "1", "1", "0" }, { "31", "AB", "1", "1", "0" },
			{ "32", "sAB", "1", "4", "0" }, { "33", "A", "1", "1", "0" },
			{ "34", "AB", "2", "65536", "0" }, { "35", "AB", "2", "65536", "0" },
			{ "36", "AB", "2", "65536", "0" }, { "37", "AB", "2", "65536", "0" },
			{ "38", "AB", "2", "65536", "0" }, { "39", "AB", "2", "65536", "0" },
			{ "3a", "AB", "2", "65536", "0" }, { "3b", "AB", "2", "65536", "0" },
			{ "3c", "AB", "1", "10", "-40" }, { "3d", "AB", "1", "10", "-40" },
			{ "3e", "AB", "1", "10", "-40" }, { "3f", "AB", "1", "10", "-40" },
			{ "42", "AB", "1", "1000", "0" }, { "43", "AB", "100", "255", "0" },
			{ "44", "AB", "2", "65536", "0" }, { "45", "A", "100", "255", "0" },
			{ "46", "A", "1", "1", "-40" }, { "47", "A", "100", "255", "0" },
			{ "48", "A", "100", "255", "0" }, { "49", "A", "100", "255", "0" },
			{ "4a", "A", "100", "255", "0" }, { "4b", "A", "100", "255", "0" },
			{ "4c", "A", "100", "255", "0" }, { "4d", "AB", "1", "1", "0" },
			{ "4e", "AB", "1", "1", "0" }, { "51", "A", "1", "1", "0" },
			{ "52", "A", "100", "255", "0" }, { "53", "AB", "1", "200", "0" },
			{ "54", "sAB", "1", "1", "0" }, { "55", "A", "100", "128", "-100" },
			{ "56", "A", "100", "128", "-100" }, { "57", "A", "100", "128", "-100" },
			{ "58", "A", "100", "128", "-100" }, { "59", "AB", "10", "1", "0" },
			{ "5a", "A", "100", "255", "0" }, { "5b", "A", "100", "255", "0" },
			{ "5c", "A", "1", "1", "-40" }, { "5d", "AB", "1", "128", "-210" },
			{ "5e", "AB", "1", "20", "0" }, { "5f", "A", "1", "1", "0" }, };

	private Context context;

	public SerarchPidHelp(Context ctx) {
		context = ctx;
	}

	/**
	 * A line that fails to parse ends the read: that call returns the entries gathered so far, and
	 * the cache stays unset. A later line with the same type and key replaces the earlier text.
	 */
	private synchronized Map<String, String> library() {
		if (library == null) {
			Map<String, String> entries = new HashMap<String, String>();
			try {
				if (MainControlInfo.obdGGPPath == null && context != null) {
					Tool.copyFile(context);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(MainControlInfo.obdGGPPath), CHARSET));
				String line;
				while ((line = reader.readLine()) != null) {
					// The limit of 3 keeps any further separators inside the text; a trouble code
					// text "code<sep>description" stays whole and is split later.
					String[] entry = line.split(Constant.GGP_ID_SEPARATOR, 3);
					if (entry.length == 3 && !line.startsWith("#")) {
						// The type is read as decimal and the key as hex. A stream line of type 3
						// with key "0c" is stored under "3:12".
						entries.put(key(Integer.parseInt(entry[0]), Integer.parseInt(entry[1], 16)), entry[2].trim());
					}
				}
				reader.close();
				library = entries;
			} catch (Exception e) {
				e.printStackTrace();
				return entries;
			}
		}
		return library;
	}

	/**
	 * The key joins two numbers, so pids written "0C" and "0c" reach the same entry.
	 */
	private static String key(int type, int id) {
		return type + ":" + id;
	}

	private String lookup(int type, int id) {
		return library().get(key(type, id));
	}

	/**
	 * A null, blank or non-hex pid gives -1 instead of throwing. "0C" gives 12.
	 */
	private static int pidId(String pid) {
		try {
			return Integer.parseInt(pid.trim(), 16);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * type 3: {"name,englishName[,min|max[,alertMin|alertMax]]", unit}, {"", ""} when unknown;
	 * type 4: {help}, {"buffer is NULL"} when there is none.
	 */
	public String[] getStringArray(String pid, int type) {
		int id = pidId(pid);
		// A stream item takes its name and its unit from two entry types under the same id, and
		// each falls back to "" on its own.
		if (type == Constant.GGP_ID_STREAM) {
			String name = lookup(Constant.GGP_ID_STREAM, id);
			String unit = lookup(Constant.GGP_ID_STREAM_UNIT, id);
			return new String[] { name == null ? "" : name, unit == null ? "" : unit };
		}
		String text = lookup(type, id);
		return new String[] { text == null ? NO_BUFFER : text };
	}

	/**
	 * type 6: {code, description}, empty when unknown; type 3 (readiness monitor name) and
	 * type 8 (trouble code help): {text}, "" or "buffer is NULL" when unknown.
	 */
	public String[] getTroubleCodeOrReadyStateOrPidDescArray(int id, int type) {
		String text = lookup(type, id);
		// The entry is split once at the first separator into code and description. An entry with
		// no separator gives one element, and an unknown id gives an empty array, so callers must
		// check the length before indexing.
		if (type == Constant.GGP_ID_TROUBLE_CODE) {
			return text == null ? new String[0] : text.split(Constant.GGP_ID_SEPARATOR, 2);
		}
		if (text == null) {
			// Only trouble code help falls back to NO_BUFFER; other types, such as readiness
			// monitor names, fall back to "".
			text = type == Constant.GGP_ID_TROUBLE_CODE_HELP ? NO_BUFFER : "";
		}
		return new String[] { text };
	}

	public byte[] getTextFromLibReturnByte(int id, int type) {
		try {
			// For the trouble code type, an unknown id gives an empty array, so [0] throws and the
			// catch returns an empty byte array.
			return getTroubleCodeOrReadyStateOrPidDescArray(id, type)[0].getBytes(CHARSET);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * The value of a mode 01 PID from its data bytes A B C D as hex, without unit; for pid "02"
	 * the trouble code text (P/C/B/U and 4 digits) of the first two bytes.
	 */
	public String getDataInfo(String pid, String hexData) {
		// A trailing odd character is dropped, and a non-hex pair throws out of this method.
		byte[] data = HexString2Bytes(hexData);
		if (pid.trim().equals("02")) {
			if (data.length < 2) {
				return "";
			}
			int a = data[0] & 0xff;
			// The top two bits of A pick the letter, the next two give the first digit, and the
			// rest give three hex digits. Bytes 03 00: a = 3, letter P, digit 0, then "3" and
			// "00", giving "P0300".
			return "PCBU".charAt(a >> 6) + Integer.toHexString((a >> 4) & 3)
					+ String.format("%01X%02X", a & 0x0f, data[1] & 0xff);
		}
		return calc(pid, data);
	}

	public byte[] getResultWithCalc(short pid, byte[] data) {
		try {
			// The pid is written as at least two lowercase hex digits, so 12 becomes "0c". A pid
			// above 0xff, or a negative one, matches no formula and yields an empty array.
			return calc(String.format("%02x", pid), data).getBytes(CHARSET);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static String calc(String pid, byte[] data) {
		for (String[] f : FORMULAS) {
			if (f[0].equalsIgnoreCase(pid.trim())) {
				// Missing data bytes count as zero, so a short reply still decodes instead of
				// throwing.
				int a = data.length > 0 ? data[0] & 0xff : 0;
				int b = data.length > 1 ? data[1] & 0xff : 0;
				// For sAB, the cast to short reads the two bytes as signed: FF FC gives -4, while
				// AB gives 65532.
				long source = f[1].equals("A") ? a : f[1].equals("AB") ? a * 256 + b : (short) (a * 256 + b);
				// The value is multiplied first, then divided to two places rounding half up, then
				// offset. Pid 04 with A = 0x5A: 90 × 100 / 255 = 35.29. Pid 0c with 0F A0: 4000 /
				// 4 = 1000.00.
				BigDecimal value = BigDecimal.valueOf(source * Long.parseLong(f[2]))
						.divide(BigDecimal.valueOf(Long.parseLong(f[3])), 2, BigDecimal.ROUND_HALF_UP)
						.add(BigDecimal.valueOf(Long.parseLong(f[4])));
				value = value.stripTrailingZeros();
				// Trailing zeros are dropped, so 58.00 becomes "58" and 35.50 becomes "35.5".
				// 1000.00 strips to 1E+3 with a negative scale, which is set back to 0 so it
				// prints as "1000".
				return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
			}
		}
		// Pids without a row in FORMULAS, such as "01" or "20", give "".
		return "";
	}

	public byte[] HexString2Bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public byte[] hexStringToBytes(String hex) {
		return HexString2Bytes(hex);
	}

	public String Bytes2HexString(byte[] b) {
		// Delegates to DataInfoHandleTool so both classes format bytes the same way.
		return com.zenmeno.data.handle.DataInfoHandleTool.Bytes2HexString(b);
	}
}
