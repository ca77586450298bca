/*
 * Robolectric tests of the ad screen. open points the JVM's HTTP proxy at a given local port, so
 * the ad request reaches the local ad server (or nothing), then builds App and waits for the ad
 * view. The tests check the form the server receives, the image shown, the close and CPM buttons,
 * and error 5 when the server cannot be reached.
 */
package kr.co.lanleno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Build;
import android.view.View;

import co.kr.renmelor.ChronosSword2.R;
import co.kr.renmelor.Host;

import java.net.ServerSocket;
import java.util.Map;

import kr.co.lanleno.dmpcontrol.AdServer;
import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad screen, against the ad server stand-in that the proxy settings point the ad URL at.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private App app;
	private LGUDMPAdView ad;

	private void open(int proxyPort) throws InterruptedException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		// The AdStateManage singleton outlives each test, and awaitAd stops as soon as the error
		// is non-zero, so it is reset first.
		AdStateManage.getInstance().setError(0);
		app = Robolectric.buildActivity(App.class).setup().get();
		ad = app.findViewById(R.id.dmpAdView);
		// Polls up to 250 times at 20 ms, about five seconds, for an image or an error.
		Host.awaitAd(ad);
	}

	@Test
	public void firstSlotsAdShowsAndCloseAndCpmHideAndShowIt() throws Exception {
		AdServer server = new AdServer();
		// With the brand set to lguplus, the posted form's carrier field reads "L".
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "lguplus");
		open(server.getPort());
		// 320 is the width of the PNG the server draws, so the ad shown is the server's answer.
		assertEquals(320, ad.getDrawable().getIntrinsicWidth());
		Map<String, String> form = server.form;
		assertEquals("YOUR_SLOT_ID", form.get("slotID"));
		assertEquals("L", form.get("carrier"));
		assertEquals(Build.MODEL, form.get("model"));
		// The ip field comes from the device's own address, which is never loopback.
		assertFalse(form.get("ip").startsWith("127."));
		assertEquals("FALSE", form.get("houseAD"));
		app.findViewById(R.id.CloseButton).performClick();
		assertEquals(View.GONE, ad.getVisibility());
		app.findViewById(R.id.cpmButton).performClick();
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void unreachableServerShowsNoAdAndSetsError5() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		open(port);
		// The error field is read by reflection because AdStateManage has no getter.
		assertEquals(5, (int) ReflectionHelpers.<Integer>getField(AdStateManage.getInstance(), "error"));
		assertNull(ad.getDrawable());
	}
}
