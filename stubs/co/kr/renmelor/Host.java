/*
 * Stand-in for the Android host, with Robolectric as the device: it installs the licence and billing
 * service stand-ins, runs the ad server stand-in on 127.0.0.1, starts the activity that the command line
 * names, makes the taps or engine calls that follow, and prints what the screen shows.
 *   ChronosSword2                        the licence check, then OK on its dialog
 *   App [ITEM|CloseButton|cpmButton]...  the ad screen: a spinner item to select, or a button to tap
 *   MidasActivity MIN GAME CONTENT PID   the engine's purchase calls, against the billing server stand-in
 */
package co.kr.renmelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import co.kr.renmelor.ChronosSword2.ChronosSword2;
import co.kr.renmelor.ChronosSword2.R;
import co.kr.renmelor.mtx.MTXFunctionable;

import com.lgt.arm.ArmInterface;
import com.lgt.arm.ArmService;
import com.lguplus.common.bill.BillServer;
import com.lguplus.common.bill.BillSocket;
import com.lguplus.common.bill.IBillSocket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.lanleno.app.App;
import kr.co.lanleno.dmpcontrol.AdServer;
import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Host {
	public static void main(String[] args) {
		System.setProperty("host.args", String.join(" ", args));
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Answers a bind to the service of that interface in that package with the binder.
	 */
	public static void install(String iface, String pkg, IBinder binder) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(iface).setPackage(pkg), new ComponentName(pkg, iface), binder);
	}

	public static void installStandIns() {
		install(ArmInterface.class.getName(), "com.lgt.arm", new ArmService());
		install(IBillSocket.class.getName(), "com.lguplus.common.bill", new BillSocket());
	}

	/**
	 * Runs the UI thread until the ad view shows an ad or the ad request has failed.
	 */
	public static void awaitAd(LGUDMPAdView ad) throws InterruptedException {
		for (int i = 0; i < 250 && ad.getDrawable() == null && ReflectionHelpers.<Integer>getField(AdStateManage.getInstance(), "error") == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("host.args").trim().split("\\s+");
		installStandIns();
		if (args[0].equals("ChronosSword2")) {
			ChronosSword2 game = Robolectric.buildActivity(ChronosSword2.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("OK pressed; finished: " + game.isFinishing());
		} else if (args[0].equals("App")) {
			AdServer server = new AdServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			App app = Robolectric.buildActivity(App.class).setup().get();
			Spinner spinner = app.findViewById(R.id.spinner);
			LGUDMPAdView ad = app.findViewById(R.id.dmpAdView);
			awaitAd(ad);
			show("open", spinner, ad);
			for (int i = 1; i < args.length; i++) {
				if (args[i].matches("\\d+")) {
					spinner.setSelection(Integer.parseInt(args[i]));
				} else {
					app.findViewById(app.getResources().getIdentifier(args[i], "id", app.getPackageName())).performClick();
				}
				awaitAd(ad);
				show(args[i], spinner, ad);
			}
		} else if (args[0].equals("MidasActivity")) {
			BillServer server = new BillServer();
			MTXFunctionable engine = Robolectric.buildActivity(MidasActivity.class).setup().get();
			engine.setMIN(args[1]);
			engine.setModelName(Build.MODEL);
			engine.setCheckLGTStaffPhone("N");
			System.out.println("initMTX: " + engine.initMTX("127.0.0.1", server.getPort()));
			System.out.println("startMTX: " + engine.startMTX(args[2], args[3], args[4]));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(String step, Spinner spinner, LGUDMPAdView ad) {
		List<Object> slots = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++) {
			slots.add(spinner.getItemAtPosition(i));
		}
		Drawable image = ad.getDrawable();
		System.out.println(step + ": slots " + slots + ", selected " + spinner.getSelectedItem()
				+ ", ad view " + (ad.getVisibility() == View.VISIBLE ? "visible" : "hidden")
				+ ", ad " + (image == null ? "none" : image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()));
	}
}
