/*
 * Static helpers that read device facts: a debug log line, the line-1 phone number from
 * TelephonyManager, Build's brand and model, and the device's first non-loopback IPv4 address. The
 * methods keep no state and can be called in any order.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneManager {
	public static void Debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * The first IPv4 address of this device that is not a loopback one, or null.
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns at the first match in enumeration order, so with several interfaces the
			// result depends on that order; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
