/*
 * Robolectric tests of the engine's purchase calls on MidasActivity against a local billing
 * server. setUp installs the licence and billing services, starts the server, builds the activity
 * and sets the MIN, model and staff flag the packets carry. buy calls initMTX then startMTX and
 * runs the main looper. Each result the engine receives is recorded as "contentID type errorcode".
 */
package co.kr.renmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lguplus.common.bill.BillServer;
import com.lguplus.common.bill.IBillSocket;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * The purchase calls the engine makes on its activity, behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class MidasActivityTest {
	private BillServer server;
	private MidasActivity engine;
	private List<String> received;

	@Before
	public void setUp() throws IOException {
		Host.installStandIns();
		server = new BillServer();
		engine = Robolectric.buildActivity(MidasActivity.class).setup().get();
		// The shadow's list is shared with the activity, so results land here without any polling.
		received = ((ShadowCarrierFuncActivity) Shadow.extract(engine)).received;
		engine.setMIN("01012345678");
		engine.setModelName("LG-F160L");
		engine.setCheckLGTStaffPhone("N");
	}

	private List<String> buy(int port) {
		assertEquals(0, engine.initMTX("127.0.0.1", port));
		assertEquals(0, engine.startMTX("G1", "C1", "P1"));
		// Runs the main looper's queued work; the result list is read only after this.
		shadowOf(Looper.getMainLooper()).idle();
		return received;
	}

	@Test
	public void unpaidChargeHandsTheServersCodeToTheEngine() {
		// The server's unpaid answer 0x21 arrives unchanged: type -1 and code 33, so "C1 -1 33".
		// The packets show the buyable query first and then the charge, which adds the model.
		assertEquals(List.of("C1 -1 " + BillServer.UNPAID), buy(server.getPort()));
		assertEquals(List.of("CHARGE_BUYABLE_VER2 01012345678 G1 C1 N",
				"CHARGE_ALL_VER2 01012345678 G1 C1 LG-F160L N"), server.packets);
	}

	@Test
	public void paidChargeEndsWithZero() {
		server.setPaid();
		assertEquals(List.of("C1 0 0"), buy(server.getPort()));
	}

	@Test
	public void nothingListeningEndsWithConnectError() throws IOException {
		int port;
		// A port taken from a server socket and then closed has nothing listening on it, so the
		// connect is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		assertEquals(List.of("C1 -1 -18"), buy(port));
	}

	@Test
	public void missingBillingServiceEndsWithConnectError() {
		// An unbindable billing service gives the same -18 as a refused connection.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IBillSocket.class.getName());
		assertEquals(List.of("C1 -1 -18"), buy(server.getPort()));
	}

	@Test
	public void missingServerOrIdReturnsMinusOneAndSendsNothing() {
		// A null IP and a null content id each return -1 at once, and no packet or result follows.
		assertEquals(-1, engine.initMTX(null, server.getPort()));
		assertEquals(-1, engine.startMTX("G1", null, "P1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.packets.isEmpty());
		assertTrue(received.isEmpty());
	}
}
