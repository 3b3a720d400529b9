/*
 * Prepares and starts a single HTTP download described by a FileBean and reports progress through
 * an Android Handler. The constructor posts a first progress message and sets againDown when the
 * .info side file already sits next to the target. It then asks the server for the file size, so
 * construction does network I/O and blocks until the server answers or fails. DownLoad then runs
 * one FileThreadDown thread over the range from 0 to that size.
 */
package com.zenmeno.file;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownLoader {
	
	FileBean fileBean=null;
	
	File tmpFile;
	
	public boolean againDown=false;
	
	public int sizeFile=0;
	
	Handler handler;
	
	public FileDownLoader( FileBean aFileBean,Handler aHandler){
		
		// 初始化路径：“开始下载”
		handler = aHandler;
		Message m;
		m = handler.obtainMessage(FileTool.FILE_DOWN_LOAD_PROGRESS, 1, 1, 34);
		handler.sendMessage(m);
		//数据类FileBean
		fileBean=aFileBean;
		
		//临时配置文件
		tmpFile =new File(fileBean.getsFilePath()+File.separator + fileBean.getsFileName()+".info");
		Log.i("file",fileBean.getsFilePath()+File.separator + fileBean.getsFileName()+".info");
		
		//判断是否有临时文件
		if (tmpFile.exists()){
		
			againDown=true;
		
		}
		
		// 获取所下载文件的大小
		sizeFile=getFileSize();
		
		Log.i("file",sizeFile+"");
	}
	
	//线程：下载文件
	public void DownLoad(){
		// With sizeFile at -1 or 0, the thread's nStartPos < nEndPos check fails at once, so no
		// bytes are requested.
		new FileThreadDown(fileBean,0,sizeFile,tmpFile,handler).start();
		
	}
	
	//临时文件
	public void reDownLoad(){
		
		FileAccess fileRead = new FileAccess(tmpFile);
		
		
	}
	
	// 获取所下载文件的大小；没有 Content-Length 或出错时返回 -1
	public int getFileSize() {
		
		URL url;
		
		int sizeFile=-1;
		
		try {
			
			url = new URL(fileBean.getsSiteURL());
			Log.i("file",fileBean.getsSiteURL()+"");
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			
			int responseCode = httpConnection.getResponseCode();
			
			Log.i("file",responseCode+"");
			
			// Any 4xx or 5xx status yields -1, the same value as a failure.
			if (responseCode >= 400) {
				
				return -1;
			
			}
			
			// The scan stops at the first null key, taken as the end of the header list, and
			// returns -1 when no Content-Length came before it.
			for(int i=1; ; ++i){
				
				String sHeader = httpConnection.getHeaderFieldKey(i);
				
				Log.i("file",sHeader+"");
				
				if (sHeader != null){
				
					if(sHeader.equalsIgnoreCase("Content-Length")){
						
						// The match ignores case; a non-numeric or too large value throws, and the
						// method then returns -1.
						return Integer.parseInt(httpConnection.getHeaderField(sHeader));
					
					}
					
				}
				else
					
					return -1;
			}
		
		} catch (IOException e) {
		
		}
		
		catch (Exception e) {

		}
		
		// Reached only after a caught exception, so here it is still the initial -1.
		return sizeFile;
	}
	
	public boolean isAgainDown() {
	
		return againDown;
	
	}
	
	
	
	public void setAgainDown(boolean againDown) {
	
		this.againDown = againDown;
	
	}
	
	
	public int getSizeFile() {
	
		return sizeFile;
	
	}
	
	
	
	public void setSizeFile(int sizeFile) {
	
		this.sizeFile = sizeFile;
	
	}
	
}
