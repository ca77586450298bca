/*
 * Stand-in for the carrier's billing server (not rebuilt), on 127.0.0.1: it answers the buyable query
 * CHARGE_BUYABLE_VER2 with 0x11 and the charge CHARGE_ALL_VER2 with UNPAID, unless a test's own call to
 * setPaid makes it answer 0x00. It keeps and prints every packet it gets.
 */
package com.lguplus.common.bill;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillServer extends Thread {
	public static final int UNPAID = 0x21;

	public final List<String> packets = Collections.synchronizedList(new ArrayList<String>());
	private final ServerSocket server;
	private volatile int chargeAnswer = UNPAID;

	public BillServer() throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		setDaemon(true);
		start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void setPaid() {
		chargeAnswer = 0x00;
	}

	public void run() {
		while (true) {
			try (Socket socket = server.accept()) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = socket.getInputStream().read(buffer)) > 0) {
					String packet = new String(buffer, 0, len);
					packets.add(packet);
					System.out.println("billing server got: " + packet);
					socket.getOutputStream().write(packet.startsWith("CHARGE_BUYABLE_VER2 ") ? 0x11 : chargeAnswer);
				}
			} catch (IOException e) {
				return;
			}
		}
	}
}
