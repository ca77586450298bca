/*
 * Stand-in for the carrier's licence service (the licence app com.lgt.arm is not here). Like a licence
 * server that knows no licence for this application, it always refuses: "the application's right of use
 * is not registered" (D). Nothing makes it answer 1.
 */
package com.lgt.arm;

public class ArmService extends ArmInterface.Stub {
	public int executeArm(String applicationID) {
		return 0xF000000D;
	}
}
