/*
 * Fetches one ad. makeParam gathers the slot ID and device details from PhoneManager into a
 * URL-encoded form body, requestAd POSTs it to the given URL or a built-in default, and
 * LGUDMPAdElem parses the response stream. Any exception during the request sets error 5 in
 * AdStateManage and leaves the result null.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LGUDMPAdRequester {
	private static final String DEFAULT_DLY_URL = "http://adserver.example/cd/cdNavi/retrieveImage.dmd";

	/**
	 * Connect and read timeouts, in milliseconds.
	 */
	private static int CON_TIMEOUT = 10000, READ_TIMEOUT = 10000;
	private static final String TAG = "LGUDMPAdRequester";
	
	public static LGUDMPAdElem requestAd(Context context, String deliveryURL, String slotID, boolean houseAD) {
		
		LGUDMPAdElem dmpAd = null;
		BufferedWriter output = null;
		BufferedReader reader = null;
		boolean isLogging = false;
		
		String params = makeParam(context, slotID, houseAD);
		
		PhoneManager.Debug(TAG, String.format("Request Param:%s", params));
		
		try {
			URL url;

			if (deliveryURL != null && deliveryURL.length() > 0) {
				url = new URL(deliveryURL);
			} else {
				url = new URL(DEFAULT_DLY_URL);
			}

			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			// Every key and value is URL-encoded, so the body is ASCII and its character count
			// equals its byte count.
			httpConn.setRequestProperty("Content-Length", Integer.toString(params.length()));

			httpConn.setConnectTimeout(CON_TIMEOUT);
			httpConn.setReadTimeout(READ_TIMEOUT);

			OutputStream os = httpConn.getOutputStream();
			output = new BufferedWriter(new OutputStreamWriter(os));

			output.write(params);

			// Closing flushes the buffered body before the response is requested; the later close
			// in finally then has no further effect.
			output.close();

			dmpAd = LGUDMPAdElem.createAdElem(context, httpConn.getInputStream());
			
		} catch (Exception e) {
			e.printStackTrace();
			AdStateManage.getInstance().setError(5);
		} finally {
			try {
				if (output != null) {
					output.close();
				}

				if (isLogging) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dmpAd;
	}

	private static String makeParam(Context context, String slotID, boolean houseAD) {
		StringBuilder param = new StringBuilder();
		PhoneManager.getPhoneNumber(context);
		String carrier = PhoneManager.getBrand();
		String model = PhoneManager.getModel();
		String ip = PhoneManager.getLocalIpAddress();
		
		appendParams(param, "slotID", slotID);
		
		PhoneManager.Debug(TAG, String.format("carrier:%s", carrier));
		
		if (carrier == null) {
			appendParams(param, "carrier", "");
		} else {
			// Only the uppercased first letter is sent, and only when it is L, S or K. For
			// example, a brand starting with s sends carrier=S, and anything else sends an empty
			// value.
			char f = carrier.charAt(0);
			f = Character.toUpperCase(f);
			
			if (f == 'L' || f == 'S' || f == 'K') {
				carrier = Character.toString(f);
				appendParams(param, "carrier", carrier);
			} else	{
				appendParams(param, "carrier", "");
			}
		}

		PhoneManager.Debug(TAG, String.format("model:%s", model));
		
		if (model == null) {
			appendParams(param, "model", "");
		} else {
			appendParams(param, "model", model);
		}

		PhoneManager.Debug(TAG, String.format("ip:%s", ip));
		
		if (ip == null) {
			appendParams(param, "ip", "");
		} else {
			appendParams(param, "ip", ip);
		}
		
		if (houseAD) {
			appendParams(param, "houseAD", "TRUE");
		} else {
			appendParams(param, "houseAD", "FALSE");
		}

		// Each pair is prefixed with &, so the body starts with it, e.g.
		// "&slotID=S1&carrier=S&model=M&ip=&houseAD=FALSE" when the IP is null.
		return param.toString();
	}

	private static void appendParams(StringBuilder param, String key, String val) {
		try {
			// Null or blank values give the key with an empty value. UTF-8 is always supported by
			// the platform, so the catch is not reached in practice.
			if (val == null || val.trim().length() == 0) {
				param.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=");
			} else {
				param.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(val, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
