/*
 * Plain holder pairing an mdn string with an imsi string.
 */
package com.zenmeno.register;

public class MobileCard {
	public String mdn;
	public String imsi;
	
	public MobileCard(String mdn, String imsi){
		this.mdn = mdn;
		this.imsi = imsi;
	}
}
