/*
 * Records one download as three strings fixed at construction: the source address, the target
 * folder, and the file name inside that folder.
 */
package com.zenmeno.file;

/**
 * One file to download: its address, the folder to save it in and its name there.
 */
public class FileBean {
	private String sSiteURL;
	private String sFilePath;
	private String sFileName;

	public FileBean(String sSiteURL, String sFilePath, String sFileName) {
		this.sSiteURL = sSiteURL;
		this.sFilePath = sFilePath;
		this.sFileName = sFileName;
	}

	public String getsSiteURL() {
		return sSiteURL;
	}

	public String getsFilePath() {
		return sFilePath;
	}

	public String getsFileName() {
		return sFileName;
	}
}
