/*
 * Reports on the device's active network through the system ConnectivityManager: whether it is
 * connected, and whether it is Wi-Fi or mobile. Nothing is cached, so each call queries afresh.
 */
package com.zenmeno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @ClassName: NetUtils
 */
public class NetUtils {
	/**
	 * 判断网络是否有效(isHaveInternet)
	 * @param context
	 * @return
	 * boolean
	 */
	public static boolean IsHaveInternet(final Context context) {
		// Any exception, including one from a null context, yields false instead of propagating.
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 判断wifi/3g网络(isWifiOr3G)
	 * @param context
	 * @return
	 * boolean
	 */
	public static boolean isWifiOr3G(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network is neither.
		if (activeNetInfo == null) {
			return false;
		}
		// Only the network type is checked, not its connection state, and other types such as
		// Ethernet return false.
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

}
