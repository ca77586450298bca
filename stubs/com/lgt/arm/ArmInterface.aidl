// Stand-in for the carrier's licence service interface (the licence app com.lgt.arm is not here).
package com.lgt.arm;

interface ArmInterface {
	int executeArm(String applicationID);
}
