/*
 * Sends each frame as one UDP datagram through a new socket that is closed after the send. A null
 * frame sends nothing, and lookup or send failures are only printed, so the caller never learns of
 * them.
 */
package com.zenmeno.wifi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends command frames as UDP datagrams to WiFiConfigure.IP:PORT, the counterpart of WiFiServer.
 * Used only when MainControlInfo.stat selects Wi-Fi.
 */
public class WiFiClient {

	public void send(byte[] frame) {
		if (frame == null) {
			return;
		}
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.send(new DatagramPacket(frame, frame.length,
					InetAddress.getByName(WiFiConfigure.IP), WiFiConfigure.PORT));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
