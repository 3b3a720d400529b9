/*
 * Runs a UDP listener on its own thread. It binds WiFiConfigure.PORT, sets GetHandleInfo.wifistat
 * to "1" and logs each datagram's bytes until socket creation or receive throws. It then sets the
 * status to "0" and closes the socket.
 */
package com.zenmeno.wifi;

import android.util.Log;

import com.zenmeno.data.handle.GetHandleInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

public class WiFiServer extends Thread {
	@Override
	public void run() {
		DatagramSocket dgSocket=null;
		// getLength limits each log line to the bytes actually received rather than the whole
		// 1024-byte buffer.
		byte[] message=new byte[1024];
		DatagramPacket recvPacket;
		try {//需根据通讯方式修改
			dgSocket=new DatagramSocket(WiFiConfigure.PORT);
			recvPacket=new DatagramPacket(message, message.length);
			try {
				while(true) {
					GetHandleInfo.wifistat="1";
					dgSocket.receive(recvPacket);
					Log.i("infoHandle",Arrays.toString(Arrays.copyOf(recvPacket.getData(), recvPacket.getLength())));
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		// The server has stopped: its status goes back to "0" and its port is freed.
		GetHandleInfo.wifistat="0";
		if(dgSocket!=null){
			dgSocket.close();
		}

	}
}
