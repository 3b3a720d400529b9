/*
 * Records the hardware information text and reports it to a server. saveHardwareInfo first writes
 * the text into the header row with the upload flag unchanged, and reads the URL and app version
 * on the calling thread. It then posts phone model, firmware text and app version as a form from a
 * background thread. Only an HTTP 200 reply sets the flag to "1"; any other reply or error leaves
 * the flag as it was and is only printed.
 */
package com.zenmeno.hardware.upload.info;

import android.content.Context;
import android.os.Build;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.register.Register;
import com.zenmeno.sqlite.persister.HardWareUploadInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stores the adapter's hardware information (the serial reply) in t_car_hardware_header and
 * sends it to the hardware-info server off the main thread; once the server has it, the header
 * is marked as uploaded so this runs once.
 */
public class HardwareInfoSave {
	private final Context context;

	public HardwareInfoSave(Context context) {
		this.context = context;
	}

	public void saveHardwareInfo(final String hardwareInfo) {
		// Passing null as the flag leaves car_hardware_header_flag unchanged, so a failed upload
		// does not change the stored flag.
		new HardWareUploadInfo().updateHardwareUploadInfo(hardwareInfo, null);
		final String url = context.getString(R.string.car_hardware_version_url);
		final String version = new Register(context).getVersion();
		new Thread("HardwareInfoSave") {
			public void run() {
				try {
					// Each value is URL-encoded as UTF-8, so spaces or ampersands in the model or
					// firmware text cannot break the form.
					String body = "phonemodel=" + URLEncoder.encode(Build.MODEL, "UTF-8")
							+ "&current_firmware_version=" + URLEncoder.encode(hardwareInfo, "UTF-8")
							+ "&current_application_version=" + URLEncoder.encode(version, "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The flag is set only after the server accepted the post.
						new HardWareUploadInfo().updateHardwareUploadInfo(null, "1");
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
