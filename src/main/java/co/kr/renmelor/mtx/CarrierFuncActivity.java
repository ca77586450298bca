/*
 * Runs a two-step billing exchange over a bound remote service. initMTX stores the server address,
 * the setters store device fields, and startMTX caches the IDs before binding. Once bound, the
 * service sends a CHARGE_BUYABLE_VER2 line and, if the reply is 0x11, a CHARGE_ALL_VER2 line whose
 * reply code is reported. Results reach native code through resultMTX, and connection failures
 * report -18 through gotoError. The setters and initMTX must run before startMTX, because the
 * packets and the connect call read those fields when the service connects.
 */
package co.kr.renmelor.mtx;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lguplus.common.bill.IBillSocket;

public class CarrierFuncActivity extends Activity implements MTXFunctionable {
    private static final String TAG = "CarrierFuncActivity";

    private final String CHARGE_BUYABLE_VER2 = "CHARGE_BUYABLE_VER2";
    private final String CHARGE_ALL_VER2 = "CHARGE_ALL_VER2";
    private MtxServiceConnection serviceConn;
    boolean mIsInAppPurchaseConnect;

    private String cachedServerIP;
    private int cachedServerPort;

    private byte[] recieveData = new byte[1024];

    private String applicationID = null;
    private String minN = null;
    private String modelName = null;
    private String cachedGameID = null;
    private String cachedContentID = null;
    private static String cachedPID = null;
    private String chk_lgtstaff = "Y";
    private IBillSocket billsocket = null;
    boolean isSockConnect = false;

    public Handler handler;

    public CarrierFuncActivity() {
        // the shared PID is reset for every new instance
        cachedPID = null;
        Log.e(TAG, "CarrierFuncActivity()");
    }

    /**
     * Connection-level failures end here. The binding is dropped first so that a later requestMTX
     * can bind again, then type -1 with code -18 is reported.
     */
    private void gotoError() {
        releaseService();
        resultMTX(-1, -18, null, null);
    }

    private void releaseService() {
        try {
            // Clearing serviceConn and billsocket lets requestMTX and onServiceConnected create
            // fresh ones on the next attempt. Unbind errors are only logged.
            if (serviceConn != null) {
                unbindService(serviceConn);
                serviceConn = null;
                billsocket = null;
                Log.e(TAG, "# Service is released successfully. #");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the request as space-separated tokens. With min M, game G1, content C1, model X and
     * the default flag, the text is "CHARGE_ALL_VER2 M G1 C1 X Y". A field never set appears as
     * the text null, and getBytes uses the platform default charset.
     */
    public byte[] getChargeAllPacket() {
        StringBuffer payBuffer = new StringBuffer();
        payBuffer.append(CHARGE_ALL_VER2);
        payBuffer.append(" ");
        payBuffer.append(minN);
        payBuffer.append(" ");
        payBuffer.append(cachedGameID);
        payBuffer.append(" ");
        payBuffer.append(cachedContentID);
        payBuffer.append(" ");
        payBuffer.append(modelName);
        payBuffer.append(" ");
        payBuffer.append(chk_lgtstaff);

        byte[] packetBytes = payBuffer.toString().getBytes();

        return packetBytes;
    }

    /**
     * Uses the same layout as getChargeAllPacket without the model token, e.g.
     * "CHARGE_BUYABLE_VER2 M G1 C1 Y".
     */
    public byte[] getChargeBuyablePacket() {
        StringBuffer payBuffer = new StringBuffer();
        payBuffer.append(CHARGE_BUYABLE_VER2);
        payBuffer.append(" ");
        payBuffer.append(minN);
        payBuffer.append(" ");
        payBuffer.append(cachedGameID);
        payBuffer.append(" ");
        payBuffer.append(cachedContentID);
        payBuffer.append(" ");
        payBuffer.append(chk_lgtstaff);

        byte[] packetBytes = payBuffer.toString().getBytes();

        return packetBytes;
    }

    public int initMTX(String ip, int port) {
        cachedServerIP = ip;
        cachedServerPort = port;

        Log.e(TAG, "MTX Server IP : " + cachedServerIP);
        Log.e(TAG, "MTX Server Port : " + cachedServerPort);

        int errorcode = 0;
        // Only a null IP is rejected, and the port is not checked. On success the connection
        // fields are reset so that the next requestMTX binds anew.
        if (cachedServerIP == null) {
            errorcode = -1;
        } else {
            serviceConn = null;
            mIsInAppPurchaseConnect = false;
        }

        return errorcode;
    }

    public void readChargeAllPacket() {
        try {
            int readLen = billsocket.readBytes(recieveData);
            if (readLen != 0) {
                // Only the first byte of the shared buffer is read. 0x00 reports success with type
                // 0, and any other byte reports failure with that byte as the code. A zero-length
                // read reports nothing, and exceptions are only logged.
                int resultCode = recieveData[0];
                if (resultCode == 0x00) {
                    resultMTX(0, resultCode, null, null);
                } else {
                    resultMTX(-1, resultCode, null, null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void readChargeBuyablePacket() {
        try {
            int readLen = billsocket.readBytes(recieveData);
            if (readLen != 0) {
                // The byte is signed, so a reply byte of 0xF0 arrives here as -16 and is passed on
                // as that negative code.
                int resultCode = recieveData[0];
                // 0x11 lets the purchase proceed, so the charge request is written and its reply
                // read on the same socket. Any other code ends the exchange with a failure report.
                if (resultCode == 0x11) {
                    boolean isWrite = billsocket.writeBytes(getChargeAllPacket());
                    if (isWrite) {
                        readChargeAllPacket();
                    }
                } else {
                    resultMTX(-1, resultCode, null, null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    class MtxServiceConnection implements ServiceConnection {
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Runs the whole exchange inside this callback: it reuses or wraps the binder, connects
         * with the cached game ID and server address, then writes and reads. Close and release
         * follow whether or not the write succeeded.
         */
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (billsocket == null) {
                billsocket = IBillSocket.Stub.asInterface(service);
            }

            if (billsocket != null) {
                try {
                    isSockConnect = billsocket.connect(cachedGameID, cachedServerIP,
                            cachedServerPort);
                    if (isSockConnect) {
                        boolean isWrite = billsocket.writeBytes(getChargeBuyablePacket());
                        if (isWrite) {
                            readChargeBuyablePacket();
                        }

                        billsocket.close();
                        releaseService();
                    } else {
                        gotoError();
                    }
                } catch (Exception e) {
                    gotoError();
                }
            } else {
                gotoError();
            }

        }
    }

    /**
     * A bind happens only when no connection object exists, so calls made while one is pending do
     * nothing. A refused bind is reported at once.
     */
    public void requestMTX(String pId, String gId) {
        if (serviceConn == null) {
            serviceConn = new MtxServiceConnection();
            mIsInAppPurchaseConnect = bindService(new Intent(IBillSocket.class.getName()).setPackage("com.lguplus.common.bill"),
                    serviceConn, Context.BIND_AUTO_CREATE);
            if (!mIsInAppPurchaseConnect) {
                gotoError();
            }
        }
    }

    /**
     * Only the cached content ID, the type and the error code reach native code.
     */
    public void resultMTX(int type, int errorcode, byte[] payload, String purchaseID) {
        nativeResultMTX(cachedContentID, type, errorcode);
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setCheckLGTStaffPhone(String checkLGTstaff) {
        chk_lgtstaff = checkLGTstaff;
    }

    public void setMIN(String min) {
        minN = min;
    }

    public void setModelName(String model) {
        modelName = model;
    }

    public void startFullScreenAd() {
    }

    public int startFullScreenAdShow() {
        return 0;
    }

    public int startMTX(String gId, String cId, String pId) {
        cachedGameID = gId;
        cachedContentID = cId;
        cachedPID = pId;

        Log.e(TAG, "GameID : " + cachedGameID);
        Log.e(TAG, "ContentID : " + cachedContentID);
        Log.e(TAG, "PID : " + cachedPID);

        int errorcode = 0;
        // All three IDs must be non-null, or -1 is returned without binding. A return of 0 only
        // means a bind was requested; the outcome arrives later through resultMTX.
        if (cachedGameID == null || cachedContentID == null || cachedPID == null) {
            errorcode = -1;
        } else {
            requestMTX(cachedPID, null);
        }

        return errorcode;
    }

    private native void nativeResultMTX(String contentID, int type, int errorcode);
}
