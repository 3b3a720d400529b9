/*
 * Keeps one RFCOMM link to the adapter at the stored address and splits its byte stream into reply
 * frames. connect stops any earlier link and starts a worker thread that opens the socket,
 * publishes socket and out under the object lock, and then loops in read. Each chunk that is read
 * is joined to the leftover bytes and passed to handleFrames, which hands every whole frame to
 * handleFrame. write sends frames from any caller while the state is connected. The worker field
 * marks the current link: a worker that finds it has been replaced by stop or by a newer connect
 * closes its own socket and leaves state alone.
 */
package com.zenmeno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.renvenix.obd2.meter.helpclz.DataExchange;
import com.zenmeno.command.util.CommandTool;
import com.zenmeno.config.Constant;
import com.zenmeno.data.handle.DataInfoHandle;
import com.zenmeno.data.handle.DataInfoHandleTool;
import com.zenmeno.data.handle.GetHandleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The SPP link to the OBD adapter: connects to the stored address, writes command frames, and
 * hands each whole reply frame (55 AA LEN CMD ... CHK, LEN + 3 bytes) to DataInfoHandle.
 */
public class BluetoothService {
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_CONNECTING = 3;
	public static final int STATE_LOST = 5;

	private final Context context;
	private final BluetoothAdapter mAdapter;
	private String mac = "";
	private String name = "";
	/**
	 * volatile because the worker thread sets it while callers poll it through getState without
	 * taking the lock.
	 */
	private volatile int state = STATE_NONE;
	/**
	 * Set to 2 once a link has connected, and set back to 0 by stop.
	 */
	private volatile int startStat = 0;
	private BluetoothSocket socket;
	private OutputStream out;
	/**
	 * Identifies the current link; each worker compares itself to this field before changing
	 * shared state, so a stale worker cannot overwrite the state of a newer connect.
	 */
	private Thread worker;

	public BluetoothService(Context ctx) {
		context = ctx;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void setMAC(String mac) {
		this.mac = mac == null ? "" : mac;
	}

	public String getMAC() {
		return mac;
	}

	public void setBlueToothName(String name) {
		this.name = name;
	}

	public BluetoothAdapter getmAdapter() {
		return mAdapter;
	}

	// 1 已连接，0 未连接或连接失败，5 连接中断，其他为连接中
	public int getState() {
		return state;
	}

	// 2 表示服务已启动
	public int getStartStat() {
		return startStat;
	}

	// 2 表示有蓝牙但未打开
	public int getAdapterStat() {
		if (mAdapter == null) {
			return 0;
		}
		return mAdapter.isEnabled() ? 1 : 2;
	}

	/** Connects in the background; getState() tells the outcome. */
	public synchronized void connect() {
		// Closing the old socket makes the old worker's blocking read throw; stop has already
		// cleared worker, so that worker leaves the new state untouched.
		stop();
		state = STATE_CONNECTING;
		// Copied here so that a setMAC call during the connect does not change the address this
		// worker dials.
		final String address = mac;
		worker = new Thread("BluetoothService") {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					// An invalid or empty address takes the same failure path as a refused
					// connection and ends in STATE_NONE.
					if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
						throw new IOException("no adapter address: " + address);
					}
					BluetoothDevice device = mAdapter.getRemoteDevice(address);
					s = device.createRfcommSocketToServiceRecord(UUID.fromString(Constant.BLUETOOTHUUID));
					mAdapter.cancelDiscovery();
					s.connect();
					InputStream in = s.getInputStream();
					synchronized (BluetoothService.this) {
						// If stop or another connect ran while this thread was blocked in connect,
						// the new socket is closed at once and nothing is published.
						if (worker != this) {
							s.close();
							return;
						}
						socket = s;
						out = s.getOutputStream();
						state = STATE_CONNECTED;
						startStat = 2;
					}
					// read blocks on this thread for the whole life of the link and returns only
					// after the stream fails or ends.
					read(in, this);
				} catch (IOException e) {
					Log.i("BluetoothService", "connect " + name + ": " + e.getMessage());
					try {
						if (s != null)
							s.close();
					} catch (IOException e1) {
					}
					synchronized (BluetoothService.this) {
						if (worker == this) {
							// Only the current worker resets state, so a failed stale attempt
							// cannot hide a newer link's CONNECTING or CONNECTED.
							state = STATE_NONE;
						}
					}
				}
			}
		};
		worker.start();
	}

	private void read(InputStream in, Thread self) {
		byte[] buffer = new byte[1024];
		// Bytes of a frame that is not yet complete, carried over into the next read.
		byte[] pending = new byte[0];
		try {
			while (true) {
				int n = in.read(buffer);
				// A negative count means the peer closed the stream; it is treated like a read
				// error and ends in STATE_LOST.
				if (n < 0) {
					throw new IOException("end of stream");
				}
				// Example: the frame 55 AA 04 27 x y z arriving as 55 AA 04 27 and then x y z is
				// kept whole in pending after the first read and handed on after the second.
				pending = handleFrames(concat(pending, Arrays.copyOf(buffer, n)));
			}
		} catch (IOException e) {
			// Synchronizes on the service, the same lock that connect, stop and write use, so the
			// worker check and the state change happen together.
			synchronized (this) {
				if (worker == self) {
					state = STATE_LOST;
				}
			}
		}
	}

	/**
	 * Hands on every whole frame in data and returns the bytes of an unfinished frame. Bytes
	 * before a 55 AA start are dropped.
	 */
	byte[] handleFrames(byte[] data) {
		int start = 0;
		while (true) {
			// Scans for the two start bytes. If none is found, start stops at the last byte, which
			// is kept because it may be the first half of a start tag split across reads; empty
			// data gives an empty result.
			while (start + 1 < data.length && !((data[start] & 0xff) == CommandTool.STARTTAG1 && (data[start + 1] & 0xff) == CommandTool.STARTTAG2)) {
				start++;
			}
			// Fewer than three bytes from the start tag means the length byte has not arrived yet.
			if (start + 3 > data.length) {
				break;
			}
			// The length byte counts the bytes after it, so the whole frame adds 3 for the tag and
			// length: a length of 0x04 gives a 7-byte frame.
			int total = (data[start + 2] & 0xff) + 3;
			// An incomplete frame is left for the next read rather than handed on.
			if (start + total > data.length) {
				break;
			}
			handleFrame(Arrays.copyOfRange(data, start, start + total));
			start += total;
		}
		// The result is empty when the last frame ended exactly at the end of data.
		return Arrays.copyOfRange(data, Math.min(start, data.length), data.length);
	}

	private void handleFrame(byte[] frame) {
		try {
			// Byte 3 is the command byte; the hex text of a 0x27 reply is stored in DataExchange
			// before the general handler runs.
			if (frame.length > 3 && frame[3] == 0x27) {
				DataExchange.setOneHundredKilometersTimesFlag(DataInfoHandleTool.Bytes2HexString(frame));
			}
			// Falls back to GetHandleInfo.context when the service was built with a null context.
			DataInfoHandle.dataInfoHandle(frame, null, context != null ? context : GetHandleInfo.context);
		} catch (Exception e) {
			// Any exception from the handler is logged together with the frame, so one bad reply
			// does not end the read loop.
			Log.e("BluetoothService", "reply " + DataInfoHandleTool.Bytes2HexString(frame), e);
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public synchronized void write(byte[] frame) {
		// Null frames, and frames written while not connected, are dropped with no sign to the
		// caller.
		if (frame == null || state != STATE_CONNECTED) {
			return;
		}
		try {
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			// A write failure marks the link lost without closing the socket; stop or a new
			// connect closes it.
			state = STATE_LOST;
		}
	}

	public synchronized void stop() {
		// Clearing worker before closing the socket tells any running worker that it has been
		// replaced.
		worker = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		socket = null;
		out = null;
		state = STATE_NONE;
		startStat = 0;
	}
}
