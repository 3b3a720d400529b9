// Stand-in for the OBD-II Bluetooth adapter (a device) and the car behind it.
package obd.stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the OBD-II Bluetooth adapter (a device): reads the app's request frames
 * (55 AA LEN CMD payload CHK) and answers each from a car file, stubs/car.txt or the file named
 * by the system property obd.car.
 */
public class ObdAdapter extends Thread {

	final Map<String, String> settings = new LinkedHashMap<>();
	final Map<Integer, List<byte[]>> pids = new LinkedHashMap<>();
	final Map<Integer, byte[]> freeze = new LinkedHashMap<>();
	final List<byte[]> codes = new ArrayList<>();
	private final InputStream fromApp;
	private final OutputStream toApp;
	private final BooleanSupplier connected;
	private boolean wasConnected;
	private boolean upgrading;
	private int block;

	/** connected tells whether the app's socket is open; once it closes, the adapter hangs up. */
	public ObdAdapter(InputStream fromApp, OutputStream toApp, BooleanSupplier connected) {
		super("ObdAdapter");
		setDaemon(true);
		this.fromApp = fromApp;
		this.toApp = toApp;
		this.connected = connected;
		String carFile = System.getProperty("obd.car", "stubs/car.txt");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(carFile), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.trim().split("\\s+", 2);
				if (f[0].isEmpty() || f[0].startsWith("#") || f.length < 2) {
					continue;
				}
				String[] v = f[1].split("\\s+");
				switch (f[0]) {
				case "pid":
					List<byte[]> values = new ArrayList<>();
					for (int i = 1; i < v.length; i++) {
						values.add(hex(v[i]));
					}
					pids.put(Integer.parseInt(v[0], 16), values);
					break;
				case "freeze":
					freeze.put(Integer.parseInt(v[0], 16), hex(v[1]));
					break;
				case "dtc":
					codes.add(hex(v[0] + v[1]));
					break;
				default:
					settings.put(f[0], f[1].trim());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("car file " + carFile, e);
		}
	}

	/** The address of the adapter the car file describes. */
	public static String address() {
		return new ObdAdapter(null, null, null).settings.get("address");
	}

	public static String name() {
		return new ObdAdapter(null, null, null).settings.get("name");
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (next() != 0x55 || next() != 0xAA) {
					continue;
				}
				int len = next();
				if (len < 2) {
					continue;
				}
				byte[] body = new byte[len];
				for (int i = 0; i < len; i++) {
					body[i] = (byte) next();
				}
				byte[] payload = new byte[len - 2];
				System.arraycopy(body, 1, payload, 0, payload.length);
				byte[] reply = answer(body[0] & 0xff, payload);
				if (reply != null) {
					toApp.write(frame(body[0] & 0xff, reply));
					toApp.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
			// the app closed the link
		}
		try {
			toApp.close();
		} catch (IOException e) {
		}
	}

	/** The next byte from the app; polls, so that a request thread that ended breaks nothing. */
	private int next() throws IOException, InterruptedException {
		while (fromApp.available() == 0) {
			if (connected.getAsBoolean()) {
				wasConnected = true;
			} else if (wasConnected) {
				throw new IOException("socket closed");
			}
			Thread.sleep(5);
		}
		return fromApp.read();
	}

	/** The reply payload for one request, or null when the adapter does not answer. */
	synchronized byte[] answer(int cmd, byte[] payload) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		switch (cmd) {
		case 0x23:
			for (byte[] code : codes) {
				out.writeBytes(code);
			}
			break;
		case 0x24: // as in a car: codes and freeze frame erased; readiness byte A 00, MIL off
			codes.clear();
			freeze.clear();
			// Only byte A is reset; the bytes after it stay as the car file gives them, whereas a
			// car that clears its codes also sets its monitors back to not complete.
			settings.put("readiness", "00" + settings.get("readiness").substring(2));
			out.write(0);
			break;
		case 0x25:
			for (int pid : pids.keySet()) {
				out.write(pid);
			}
			break;
		case 0x26:
			for (int pid : freeze.keySet()) {
				out.write(pid);
			}
			break;
		case 0x27:
			for (byte pid : payload) {
				List<byte[]> values = pids.get(pid & 0xff);
				if (values == null) {
					// A PID missing from the car file answers four zero bytes, whereas a real ECU
					// sends no data for a PID it does not support.
					out.writeBytes(new byte[4]);
				} else {
					// Successive reads step through the car file's values for the PID and then
					// keep repeating the last one.
					out.writeBytes(values.size() > 1 ? values.remove(0) : values.get(0));
				}
			}
			break;
		case 0x28:
			for (byte pid : payload) {
				byte[] value = freeze.get(pid & 0xff);
				out.writeBytes(value == null ? new byte[4] : value);
			}
			break;
		case 0x29:
			out.writeBytes(hex(settings.get("readiness")));
			break;
		case 0x2a:
			out.writeBytes(settings.get("vin").getBytes(StandardCharsets.US_ASCII));
			break;
		case 0x2b:
			out.write(firmware(payload) ? 0x06 : 0x15);
			break;
		case 0x2d:
			String request = new String(payload, StandardCharsets.US_ASCII);
			out.writeBytes(settings.get(request.contains("serial") ? "serial" : "version").getBytes(StandardCharsets.US_ASCII));
			break;
		default:
			return null;
		}
		return out.toByteArray();
	}

	/** Firmware download: 18 enters, 01 ID ~ID 128 bytes CRC is one block, 04 ends. */
	private boolean firmware(byte[] p) {
		if (p.length == 1 && p[0] == 0x18) {
			upgrading = true;
			block = 1;
			return true;
		}
		if (!upgrading) {
			return false;
		}
		if (p.length == 1 && p[0] == 0x04) {
			upgrading = false;
			return true;
		}
		if (p.length != 133 || p[0] != 0x01 || (p[1] & 0xff) != block % 256 || ((p[1] + p[2]) & 0xff) != 0xff) {
			return false;
		}
		int crc = 0;
		for (int i = 3; i < 131; i++) {
			crc ^= (p[i] & 0xff) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xffff;
		}
		if (crc != (((p[131] & 0xff) << 8) | (p[132] & 0xff))) {
			return false;
		}
		// The block's 128 bytes are only checked, never kept, so 0x2d still reports the car file's
		// version after the upgrade ends, unlike an adapter then running new firmware.
		block++;
		return true;
	}

	static byte[] frame(int cmd, byte[] payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = (byte) (payload.length + 2);
		f[3] = (byte) cmd;
		int chk = f[2] ^ cmd;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = payload[i];
			chk ^= payload[i];
		}
		f[f.length - 1] = (byte) chk;
		return f;
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
