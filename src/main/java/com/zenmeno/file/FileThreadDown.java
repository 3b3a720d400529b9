package com.zenmeno.file;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the range from nStartPos up to nEndPos into the target file using an HTTP Range
 * request.
 */
public class FileThreadDown extends Thread {
	
	FileAccess fileAccess=null;
	
	private FileBean fileBean;
	
    private Handler handler;
	int nStartPos;
	
	int nEndPos;
	
	// 构造方法：下载信息，开始位置，结束位置，临时文件，消息处理器
	public FileThreadDown(FileBean aFileBean, int nStart, int nEnd,File tmpFile,Handler handler) {
	
		this.handler = handler;
		this.fileBean=aFileBean;
		//获取开始位置
		this.nStartPos = nStart;
		//获取结束位置
		this.nEndPos = nEnd;
		
		//保存路径
		try {
			fileAccess = new FileAccess(fileBean.getsFilePath()+File.separator+fileBean.getsFileName(), nStartPos,tmpFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
					
		
	}
	
	@Override
	public void run() {
		// 判断当前位置是否小于结束位置
		while (nStartPos < nEndPos) {
		
		try{
			URL url = new URL(fileBean.getsSiteURL());

			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			
       //RANGE 范围
			
			String sProperty = "bytes=" + nStartPos + "-";
			
			// An open-ended range asks for everything from offset N, e.g. bytes=2048- after 2048
			// bytes.
			httpConnection.setRequestProperty("RANGE", sProperty);
			
		//输入流
			
			InputStream input = httpConnection.getInputStream();

			byte[] b = new byte[1024];
			int nRead;
			
			while ((nRead = input.read(b, 0, 1024)) > 0 && nStartPos < nEndPos){
			
				//写字节
				
				int nWritten = fileAccess.write(b, 0, nRead);
				// A failed write (-1) ends the download instead of moving the offset back.
				if (nWritten < 0) {
					throw new IOException("write failed");
				}
				nStartPos += nWritten;
				
				Message m;
				// Each message carries the running offset as obj, not the size of this chunk.
				m = handler.obtainMessage(FileTool.FILE_DOWN_LOAD_PROGRESS, 1, 1, nStartPos);
				handler.sendMessage(m);
				
				// The .info file is removed only on an exact match with nEndPos.
				if(nStartPos==nEndPos){
					//删除临时哟文件
					fileAccess.deleteFile();
				}
				}
				// An early end of the stream asks again from nStartPos on a new connection.
				input.close();
				httpConnection.disconnect();
			}	
		
			catch (Exception e)
		
			{
			
				e.printStackTrace();
				// A network failure, or a target file that could not be opened, ends the download
				// instead of retrying at once for ever.
				return;
				}
		}
		
	}
	
	
}
