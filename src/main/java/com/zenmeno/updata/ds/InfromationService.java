/*
 * Checks for a newer version in the background when the service is started. onStartCommand reads
 * the update server on a new thread and posts the result to the main thread. There it shows a
 * toast only when the server version is newer than the installed one, and then stops with its own
 * start id. getUpdateInfo and isNewer are also used by AppUpdate for the same check.
 */
package com.zenmeno.updata.ds;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.register.Register;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks the update server for the latest version in the background, tells the user when it is
 * newer than the installed one, and stops itself.
 */
public class InfromationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Built on the main thread, where onStartCommand runs, so the toast is shown from there.
		final Handler handler = new Handler();
		new Thread("InfromationService") {
			public void run() {
				String[] update = getUpdateInfo(getString(R.string.icard_verson_update));
				final String latest = update == null ? null : update[0];
				handler.post(new Runnable() {
					public void run() {
						if (isNewer(latest, new Register(InfromationService.this).getVersion())) {
							Toast.makeText(InfromationService.this, getString(R.string.A_new_version) + " V" + latest,
									Toast.LENGTH_LONG).show();
						}
						// Stopping with startId ends the service only if no later start has
						// arrived; it runs on every outcome, including a failed read.
						stopSelf(startId);
					}
				});
			}
		}.start();
		// START_NOT_STICKY means the check is not rerun if the process is killed.
		return START_NOT_STICKY;
	}

	/**
	 * What the update server answers: the latest version, then the address of its package; null
	 * when it cannot be reached.
	 */
	public static String[] getUpdateInfo(String url) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			String version = reader.readLine();
			String file = reader.readLine();
			reader.close();
			// Both lines are trimmed; an empty reply gives null, and a reply of one line gives an
			// empty address.
			return version == null ? null : new String[] { version.trim(), file == null ? "" : file.trim() };
		} catch (Exception e) {
			// Any error, from a malformed URL to a failed read, yields null instead of an
			// exception.
			return null;
		}
	}

	/** Whether the dotted version latest is above installed, e.g. "1.10" above "1.9". */
	public static boolean isNewer(String latest, String installed) {
		if (latest == null || installed == null) {
			return false;
		}
		String[] a = latest.split("\\.");
		String[] b = installed.split("\\.");
		// Missing parts count as 0, so "1.2" equals "1.2.0" and is not newer.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = part(a, i);
			int y = part(b, i);
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int part(String[] version, int i) {
		// Non-digits are stripped from each part, so "2b" counts as 2 and a part with no digits
		// counts as 0.
		String digits = i < version.length ? version[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
