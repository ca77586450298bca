/*
 * Robolectric tests of the licence check on the screen that the manifest launches. start resolves
 * the package's launch intent, checks that it names ChronosSword2, builds the activity with it and
 * runs the main looper. It then checks that the progress dialog is closed and the latest alert has
 * the fixed title, and returns that alert's message. Each test varies only the licence service the
 * bind reaches.
 */
package co.kr.renmelor.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import co.kr.renmelor.ChronosSword2.ChronosSword2;
import co.kr.renmelor.Host;

import com.lgt.arm.ArmInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The licence check of the screen that the manifest launches.
 */
@RunWith(RobolectricTestRunner.class)
public class LGTActivityTest {
	private LGTActivity game;

	private String start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("co.kr.renmelor.ChronosSword2");
		// Fails if the manifest's launcher entry points at another class.
		assertEquals(ChronosSword2.class.getName(), launch.getComponent().getClassName());
		game = Robolectric.buildActivity(ChronosSword2.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog must be dismissed once the result dialog is up.
		assertFalse(game.progressDialog.isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\uc54c\ub9bc", shadowOf(dialog).getTitle());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void refusalShowsItsMessageAndOkFinishes() {
		Host.installStandIns();
		// With the refusing licence service, the message ends in (D), and the activity stays open
		// until OK is pressed.
		assertTrue(start().endsWith("(D)"));
		assertFalse(game.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		// OK only finishes the activity; it does not start a next one.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void missingServiceShowsNotInstalled() {
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ArmInterface.class.getName());
		assertTrue(start().startsWith("\uc5f0\ub3d9 \ud504\ub85c\uadf8\ub7a8"));
	}

	@Test
	public void throwingCallShowsTheMessageOfMinusOne() {
		// A binder whose executeArm throws makes the activity take its exception branch, which has
		// its own message.
		Host.install(ArmInterface.class.getName(), "com.lgt.arm", new ArmInterface.Stub() {
			public int executeArm(String applicationID) throws RemoteException {
				throw new RemoteException();
			}
		});
		assertTrue(start().startsWith("\uc608\uc0c1\uce58 \ubabb\ud55c"));
	}
}
