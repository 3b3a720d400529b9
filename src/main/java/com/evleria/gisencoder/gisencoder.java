/*
 * Loads the native library "gc" once when the class loads and wraps its license check.
 * CheckLicense turns both strings into bytes with the platform default charset and passes them to
 * CheckLicenseInfoEx. Only a native result of 0 counts as a pass.
 */
package com.evleria.gisencoder;

import android.util.Log;

public class gisencoder {
	/**
	 * Starts true and is cleared by the static block if loading fails. While it is false,
	 * CheckLicense returns false without calling native code.
	 */
	static boolean m_bLoaded = true;

	int[] m_nLong = null;
	int[] m_nLat = null;

	final int SIGNIN_ECODE_SUCCESS = 0;
	final int SIGNIN_ECODE_AN_ERROR = 1;
	final int SIGNIN_ECODE_MID_ERROR = 2;
	final int SIGNIN_ECODE_ANANDMID_ERROR = 3;

	static {
		try {
			System.loadLibrary("gc");
		} catch (UnsatisfiedLinkError e) {
			m_bLoaded = false;
		} catch (SecurityException e) {
			m_bLoaded = false;
		}
	}

	private native int CheckLicenseInfoEx(byte[] lpb18AN, byte[] lpb32MID);

	public gisencoder() {
		m_nLong = new int[1];
		m_nLat = new int[1];

	}

	public boolean CheckLicense(String strAN, String strMID) {
		boolean bChecked = false;

		if (m_bLoaded) {
			if (strAN != null && strAN.length() >= 1 && strMID != null
					&& strMID.length() >= 1) {

				byte[] lpb18AN;
				byte[] lpb32MID;

				lpb18AN = strAN.getBytes();
				lpb32MID = strMID.getBytes();

				int nRes = CheckLicenseInfoEx(lpb18AN, lpb32MID);

				System.out.println("F: gisencoder.CheckLicense, res=" + nRes);
				
				Log.e("gcdebug", "F: gisencoder.CheckLicense, res=" + nRes);
				
				// Codes 1 to 3 match no case, like any other non-zero value, so bChecked stays
				// false; for example, a result of 2 returns false.
				switch (nRes) {
				case SIGNIN_ECODE_SUCCESS:
					bChecked = true;
					break;
				}
			}
		}
		return bChecked;
	}

}
