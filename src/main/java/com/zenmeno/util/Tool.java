/*
 * Makes the diagnostic library available as a file and formats the current time. copyFile streams
 * the raw resource into a ".part" file beside the target and renames it into place, and only then
 * records the path in MainControlInfo.obdGGPPath. While that path is set, later calls return true
 * without copying. Any failure is printed and reported as false, and the path stays null so the
 * next call tries again.
 */
package com.zenmeno.util;

import android.content.Context;

import com.garnetor.control.MainControlInfo;
import com.renvenix.activity.iCard.obd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tool {

	/**
	 * Copies the diagnostic library (raw resource obd_cn) to the app's files once and sets
	 * MainControlInfo.obdGGPPath to it. Safe when called from two threads at once.
	 */
	public static synchronized boolean copyFile(Context ctx) {
		if (MainControlInfo.obdGGPPath != null) {
			return true;
		}
		File file = new File(ctx.getFilesDir(), ctx.getString(R.string.ggpFileName));
		try {
			InputStream in = ctx.getResources().openRawResource(R.raw.obd_cn);
			// Writing to a side file first means an interrupted copy never leaves a partial
			// library under the final name that the reader opens.
			File part = new File(file.getPath() + ".part");
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			if (!part.renameTo(file)) {
				return false;
			}
			MainControlInfo.obdGGPPath = file.getPath();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String getCurrentData() {
		return getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentTime(String pattern) {
		// A new formatter is made on each call and uses the default time zone and locale;
		// "yyyy-MM-dd" gives today's date alone, which is how the report history is queried.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
