/*
 * Reads a bundled raw resource and turns it into hex strings, one for each 128-byte block, so each
 * string is 256 characters long. Each byte becomes two lowercase hex digits, and a short last
 * block is padded to full length. On any exception the array built so far, or null, is returned.
 */
package com.zenmeno.hardware.upgrade;

import android.content.Context;
import android.util.Log;

import com.renvenix.activity.iCard.obd.R;

import java.io.InputStream;

/**
 * @category 升级包处理
 */
public class HardwareUpgradeFile {

	public static String[] getUpgradeFileInfo(Context mContext){
		 String zeros = "0000000000000000000000000000000000000000000000000000000000000000"
		        	+ "0000000000000000000000000000000000000000000000000000000000000000"
		        	+ "00000000000000000000000000000000000000000000000000000000000000"
		        	+ "00000000000000000000000000000000000000000000000000000000000000"
		        	+ "00000000000000000000000000000000000000000000000000000000000000"
		        	+ "00000000000000000000000000000000000000000000000000000000000000"
		        	+ "00000000000000000000000000000000000000000000000000000000000000" ;
		String[] blocks = null;
	    try {
	      InputStream fis = mContext.getResources().openRawResource(R.raw.bluetoothdiag);
	      byte[] buffer = new byte[128];

		  // available() is taken as the whole resource length, and that length sets how many
		  // blocks the array holds.
		  int size = fis.available();
		  
		  double blockCount = (size / 128.0);
		  
		  // Slot count is the block count rounded up. For example, 300 bytes gives 2.34375, so 3
		  // slots, and 256 bytes gives exactly 2.
		  int slots = (int) Math.ceil(blockCount);

		  blocks = new String[slots];
		  
	      int count = 0;
	      int i = 0;
	      while ((count = fis.read(buffer)) > 0) {
	    	  StringBuffer sbf = new StringBuffer();
		      for (int j = 0; j < count; j++) {
		    	// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather
		    	// than a sign-extended value. Single digits get a leading 0.
		    	String hex = Integer.toHexString(buffer[j]&0xFF);
		    	if(hex.length() == 1){
		    		hex = "0" + hex;
		    	}
		    	sbf.append(hex);
		      }
		      
		      // A short final block is padded to 256 characters with the matching tail of zeros.
		      if(sbf.toString().length() < 256){
		    	  sbf.append(zeros.substring(sbf.toString().length(),256));
		      }
		      blocks[i] = sbf.toString();
		      Log.i("HardwareUpgrade",sbf.toString());
	    	  i ++;
	      }
	      fis.close();
	      
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return blocks;
	}

}
