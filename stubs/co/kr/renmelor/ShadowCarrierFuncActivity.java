/*
 * Stand-in for the game engine's native side of nativeResultMTX, under Robolectric (robolectric.properties
 * registers it): it records and prints the content id, type and code that the engine receives.
 */
package co.kr.renmelor;

import co.kr.renmelor.mtx.CarrierFuncActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CarrierFuncActivity.class)
public class ShadowCarrierFuncActivity extends ShadowActivity {
	public final List<String> received = new ArrayList<String>();

	@Implementation
	protected void nativeResultMTX(String contentID, int type, int errorcode) {
		String result = contentID + " " + type + " " + errorcode;
		received.add(result);
		System.out.println("engine received: " + result);
	}
}
