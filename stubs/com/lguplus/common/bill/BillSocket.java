/*
 * Stand-in for the carrier's billing socket service (the billing app is not here): a real TCP socket to
 * the billing server that initMTX names.
 */
package com.lguplus.common.bill;

import java.io.IOException;
import java.net.Socket;

public class BillSocket extends IBillSocket.Stub {
	private Socket socket;

	public boolean connect(String gameID, String ip, int port) {
		try {
			socket = new Socket(ip, port);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean writeBytes(byte[] data) {
		try {
			socket.getOutputStream().write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The count of bytes read; 0 when nothing could be read.
	 */
	public int readBytes(byte[] data) {
		try {
			return Math.max(0, socket.getInputStream().read(data));
		} catch (IOException e) {
			return 0;
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
