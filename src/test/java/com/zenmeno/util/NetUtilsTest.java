/*
 * Checks that NetUtils reports neither an internet connection nor Wi-Fi or mobile data when the
 * connectivity manager has no active network.
 */
package com.zenmeno.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Test
	public void withNoActiveNetworkThereIsNeitherInternetNorWifiOr3G() {
		Context app = RuntimeEnvironment.getApplication();
		// The Robolectric shadow sets the active network to null, as on a device with every link
		// down.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetUtils.IsHaveInternet(app));
		assertFalse(NetUtils.isWifiOr3G(app));
	}
}
