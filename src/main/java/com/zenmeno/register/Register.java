/*
 * Collects phone, SIM, device and app identifiers from TelephonyManager, Build and PackageManager.
 * It owns the "register" preferences store that ManualRegister reuses. getAN sends these
 * identifiers in one HTTP GET and returns the response body as text. It blocks on the network, so
 * it must run off the main thread, as RegisterThread does.
 */
package com.zenmeno.register;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenmeno.util.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;

public class Register {
	private Context mContext;
	
	private SharedPreferencesHelper sph;
	
	public Register(Context context){
		mContext = context;
		sph = new SharedPreferencesHelper(mContext, "register");
	}
	
	public SharedPreferencesHelper getSph(){
		return sph;
	}
	
	public boolean isPhoneNum(String phoneNum){
		boolean isPhone = false;
		TelephonyManager telMgr=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// phoneNum must be non-null; only a length of exactly 11 is accepted.
		if(phoneNum.length()==11){
			// any 11-digit number is accepted; the line number is only read
			isPhone = true;
			if(telMgr.getLine1Number()==null || telMgr.getLine1Number().equals("")){
			}else{
				if(telMgr.getLine1Number().equals(phoneNum)){
				}
			}
		}
		return isPhone;
	}
	
	public String getPhoneNum(){
		TelephonyManager telMgr=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr.getLine1Number();
	}
	
	public String getImsi(){
		TelephonyManager telMgr=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to a fixed constant when no subscriber id is available, so callers never get
		// null.
		return telMgr.getSubscriberId()==null?"460121234567890":telMgr.getSubscriberId();
	}
	
	/**
	 * Derives a short id from the telephony device id. An id of 9–15 characters keeps everything
	 * after the 8th character and is padded with '0' to 8. For example, 15 characters keep 7 and
	 * gain one '0', and 10 characters keep 2 and gain six. An id over 15 characters keeps its
	 * first 7, and 8 or fewer is kept whole. Every non-null result is upper-cased.
	 */
	public String getDeviceNum(){
		TelephonyManager telMgr=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String device = telMgr.getDeviceId();
		String deviceNum;
		if(device==null){
			deviceNum = "00000000";
		}else{
			if(device.length()>8&&device.length()<=15){
				deviceNum = device.substring(8);
				while(deviceNum.length()<8){
					deviceNum += "0";
				}
			}else if(device.length()>15){
				deviceNum = device.substring(0,7);
			}else{
				deviceNum = device;
			}
			deviceNum = deviceNum.toUpperCase();
		}
		return deviceNum;
	}
	
	public String getDeviceID(){
		new DBRegister(mContext);
		// Returns the device model, or "15" when Build.MODEL is null.
		String did = Build.MODEL;
		if(did==null){
			did = "15";
		}
		return did;
	}
	
	/**
	 * Returns the package's versionName, or an empty string if the package lookup fails.
	 */
	public String getVersion(){
		String version="";
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public boolean isANRight(String anNum){
		boolean isRight = true;
		return isRight;
	}
	
	/**
	 * Each argument is URL-encoded as UTF-8. A null argument makes encode throw
	 * NullPointerException, which the outer catch turns into a null return.
	 */
	public String getAN(String phoneNum, String serialNum, String deviceNum, String version, String deviceID){
		String strAN=null;
		
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("http://www.license.example/License/LicenseSv?ID=60&TEL=");
			sb.append(URLEncoder.encode(phoneNum,"UTF-8"));
			sb.append("&SN=");
			sb.append(URLEncoder.encode(serialNum,"UTF-8"));
			sb.append("&MID=");
			sb.append(URLEncoder.encode(deviceNum,"UTF-8"));
			sb.append("&VR=");
			sb.append(URLEncoder.encode(version,"UTF-8"));
			sb.append("&DID=");
			sb.append(URLEncoder.encode(deviceID,"UTF-8"));	
			sb.append("&AndEx=");
			sb.append(URLEncoder.encode("ACMEOEM","UTF-8"));
			
			URL url = new URL(sb.toString());
			URLConnection urlConn=url.openConnection();
			
			InputStream is;
			try{
				is = urlConn.getInputStream();
			}catch(SocketException e){
				e.printStackTrace();
				return null;
			}
	        BufferedInputStream bufferedIn = new BufferedInputStream(is, 8192);
	        int nCount = 0;
	        int nOffset = 0;
	        int nSize = 8192;
	        byte data[] = new byte[nSize];
	        
	        nCount = bufferedIn.read(data, nOffset, nSize);
	        System.out.println("nSize = " + bufferedIn.available());
	        
	        System.out.println("nSize = " + nSize);
	        
	        // read the whole response, growing the buffer as needed
	        while(nCount != -1)
	        {
	            nOffset += nCount;
	            if(nOffset >= nSize)
	            {
	                nSize += 4096;
	                byte dataT[] = new byte[nSize];
	                ByteBuffer.wrap(dataT).put(data, 0, nOffset);
	                data = dataT;
	            }
	            
	    		nCount = bufferedIn.read(data, nOffset, nSize - nOffset);
	        }

	        if(data == null)
	        {
	        	return null;
	        }
	        System.out.println("nSize = " + nSize);

	        // Decodes the whole nSize buffer, not just nOffset bytes. The unused tail stays
	        // zero-filled, and trim strips those zero characters along with surrounding
	        // whitespace.
	        String s = new String(data, 0, nSize, "UTF-8").trim();
	        // The streams are closed only on this success path.
	        is.close();
	        bufferedIn.close();
	        
	        return s;
		}catch(Exception e){
			e.printStackTrace();
		}
		return strAN;
	}
}
