/*
 * Writes downloaded bytes into a target file at a chosen offset and keeps one progress int in a
 * separate side file. The three-argument constructor opens the target read-write and seeks to the
 * start offset, so each write continues from there. write_nPos and read_nPos store and fetch that
 * int, and deleteFile removes the side file.
 */
package com.zenmeno.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccess implements Serializable{
	File tmpFile;
	
	RandomAccessFile oSavedFile;
		
	long nPos;
	
public FileAccess(File file){
			
		tmpFile=file;
	};
	
	//write,read
	public FileAccess(String sName, long nPos,File file) throws IOException {
		
		oSavedFile = new RandomAccessFile(sName, "rw");
		
		this.nPos = nPos;
		
		oSavedFile.seek(nPos);
		
		tmpFile=file;
		
	}
	
	

	public int write(byte[] b, int nStart, int nLen)
	{
		
		// Returns -1 when the write throws; otherwise the whole nLen counts as written.
		int n = -1;
		
		try
		{
		
			oSavedFile.write(b, nStart, nLen);
			
			n = nLen;
					
		}
		
		catch (IOException e)
		
		{
			
			e.printStackTrace();
		
		}

		return n;
	
	}
	
	
	public void write_nPos(int nStart) throws IOException
	{
		
		DataOutputStream dops=null;
		try
		
			{
		
			// FileOutputStream truncates the side file, so it holds only the latest four-byte int.
			dops = new DataOutputStream(new FileOutputStream(tmpFile));
			
			dops.writeInt(nStart);
			
			}
			
			catch(Exception e)
			
			{
			
			e.printStackTrace();
			
			}finally{
				if(dops!=null){
					dops.close();
				}
			}
		
			
	}
	
	
	
	public int read_nPos() {
	
		// Stays 0 if the side file is missing, empty or shorter than four bytes, since readInt
		// then throws and the exception is caught.
		int nPos = 0;
		
		DataInputStream dips=null;
		try {
		
			dips = new DataInputStream(new FileInputStream(tmpFile));
			
			nPos = dips.readInt();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		
		} catch (Exception e) {

			e.printStackTrace();
		
		} finally {
			try {
				if(dips!=null){
					dips.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		return nPos;
	
	}
	

	public void deleteFile()
	{
		
		if(tmpFile.exists()) {
			
			tmpFile.delete();
		
		}
		
	}
	
}
