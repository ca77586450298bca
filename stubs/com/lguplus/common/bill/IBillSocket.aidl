// Stand-in for the carrier's billing socket service interface (the billing app is not here).
package com.lguplus.common.bill;

interface IBillSocket {
	boolean connect(String gameID, String ip, int port);
	boolean writeBytes(in byte[] data);
	int readBytes(out byte[] data);
	void close();
}
