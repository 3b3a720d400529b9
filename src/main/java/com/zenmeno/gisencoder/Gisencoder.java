/*
 * Checks a license pair through a native library and returns false when that library could not be
 * loaded.
 */
package com.zenmeno.gisencoder;

import android.util.Log;

public class Gisencoder{
	int[] m_nLong = null;
	int[] m_nLat = null;
	
	/**
	 * Cleared by the static block when loading fails, after which CheckLicense returns false
	 * without calling native code.
	 */
	static boolean m_bLoaded = true;
	static{
		try{	
			System.loadLibrary("gc");	//load shared library	so
		}catch(UnsatisfiedLinkError e){
			m_bLoaded = false;
		}catch(java.lang.SecurityException e){
			m_bLoaded = false;
		}
	}
	
	public Gisencoder(){
		m_nLong = new int[1];
		m_nLat = new int[1];
	}
	
	final int SIGNIN_ECODE_SUCCESS = 0;
	final int	SIGNIN_ECODE_AN_ERROR = 1;			//AN	error
	final int	SIGNIN_ECODE_MID_ERROR = 2;			// MID	error
	final int SIGNIN_ECODE_ANANDMID_ERROR = 3;	//Both AN and MID error
	native private	int CheckLicenseInfoEx(byte[] an, byte[]	mid);
	
	public boolean	CheckLicense(String strAN, String strMID){
		if (!m_bLoaded) {
			return false;
		}
		
		if (strAN == null || strAN.length() < 1 || strMID == null || strMID.length() < 1){
			return false;
		}
		
		// The strings reach native code as bytes in the platform default charset. Only a native
		// result of 0 counts as success, and any other code gives false.
		int nRes = CheckLicenseInfoEx(strAN.getBytes(), strMID.getBytes());
		System.out.println("F: gisencoder.CheckLicense, res=" + nRes);
		Log.e("devtag", "F: gisencoder.CheckLicense, res=" + nRes);
		switch(nRes){
		case SIGNIN_ECODE_SUCCESS:
			return true;
		default:break;
		}
		return false;
	}
}
