/*
 * Gates a game launch on a license check. onCreate shows a progress dialog and binds to the
 * ArmInterface service in the com.lgt.arm package. When the connection arrives, the service runs
 * the check with the stored application ID. A result of 1 unbinds, starts MidasActivity with the
 * constructor's display settings as intent extras and finishes this activity. Any other result, a
 * thrown exception or a failed bind unbinds, dismisses the progress dialog and shows a
 * non-cancelable alert whose OK button finishes the activity. armCon and armInterface hold the
 * shared connection state, and releaseService clears them together.
 */
package co.kr.renmelor.drm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import co.kr.renmelor.MidasActivity;

import com.lgt.arm.ArmInterface;

/**
 * Subclasses supply all configuration through a no-argument constructor that calls this class's
 * constructor, because the framework creates the activity without arguments.
 */
public class LGTActivity extends Activity
{
	String mLibName;
	String mApplicationID;
	int mWipiLCDWidth;
	int mWipiLCDHeight;
	int mTargetScreenMarginX;
	int mTargetScreenMarginY;
	int mWipiLCDPixelType;
	float mMagnification;
	int mMagFilterType;
	int mViewMode;
	int mBUseSublayer;
	int mSubLayerPixelType;
	
	/**
	 * Set just before showDialog(ERROR_DIALOG), because onCreateDialog reads it when it builds the
	 * alert.
	 */
	private String dialogMessage;
	/**
	 * Non-null from the start of a bind until releaseService runs; runArmService binds only while
	 * it is null.
	 */
	private ArmInterfaceConnection armCon;
	/**
	 * Set on the first onServiceConnected. Its null check there keeps the license check from
	 * running twice on one connection.
	 */
	private ArmInterface armInterface;
	
	ProgressDialog progressDialog;
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int ERROR_DIALOG = 0;
	private final String progressDialogMessage = "\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824 \uc8fc\uc138\uc694.";
	private final String dialogTitle = "\uc54c\ub9bc";

	
	/**
	 * Stores the twelve library and display settings that runMidasGame later forwards to the game
	 * activity.
	 */
	public LGTActivity(String LibName, String ApplicationID,
			int WipiLCDWidth, int WipiLCDHeight,
			int TargetScreenMarginX, int TargetScreenMarginY,
			int WipiLCDPixelType, float Magnification, int MagFilterType,
			int ViewMode, int BUseSublayer, int SubLayerPixelType,
			String dummyA, boolean dummyB, boolean dummyC, boolean dummyD, int intprop1, 
			String adId, String adYClient, int adHeight, int adWidth, String adYUrl)
	{
		mLibName = LibName;
		mApplicationID = ApplicationID;
		mWipiLCDWidth	= WipiLCDWidth;
		mWipiLCDHeight	= WipiLCDHeight;						
		mTargetScreenMarginX	= TargetScreenMarginX; 
		mTargetScreenMarginY	= TargetScreenMarginY;
		mWipiLCDPixelType		= WipiLCDPixelType;
		mMagnification			= Magnification;
		mMagFilterType			= MagFilterType;	
		
		mViewMode				= ViewMode;
		mBUseSublayer			= BUseSublayer;
		mSubLayerPixelType		= SubLayerPixelType;
	}
	
	/**
	 * Maps a result of executeArm other than 1 to the alert text. Hex literals above 0x7FFFFFFF
	 * are negative ints in Java, so they match the signed value the service returns. The -1 used
	 * for exceptions is 0xFFFFFFFF, which matches no case and gets the default text.
	 */
	private String getErrorMessage(int errCode){
		switch (errCode) {

		default:
			return "\uc608\uc0c1\uce58 \ubabb\ud55c \uc624\ub958\uc785\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.";

		case 0xF0000004:
			return "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790->\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lgt.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694(4)";

		case 0xF0000008:
			return "\uc0ac\uc6a9\uad8c\ud55c\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.(8)";

		case 0xF0000009:
			return "\uad6c\ub9e4\uc774\ub825\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(9)";

		case 0xF000000A:
			return "OZ \uc2a4\ud1a0\uc5b4 \uc0ac\uc6a9\uad8c\ud55c\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uac00\uc785 \ud6c4 \uc774\uc6a9\ud574\uc8fc\uc138\uc694(A)";

		case 0xF000000C:
			return "\uc0ac\uc6a9\uad8c\ud55c \ud655\uc778 \uc2dc\uac04\uc744 \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.\ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694(C)";

		case 0xF000000D:
			return "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(D)";

		case 0xF000000E:
			return "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694 (E)";

		case 0xF0000013:
			return "\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc5b4\ub835\uc2b5\ub2c8\ub2e4. \ub124\ud2b8\uc6cc\ud06c \uc124\uc815\uc744 WiFi \ub610\ub294 3G\ub85c \uc124\uc815\ud558\uc2dc\uace0 \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694(13)";

		case 0xF0000011:
			return "\ub2e8\ub9d0\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.(11)";

		case 0xF0000012:
			return "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(12)";

		case 0xF0000014:
			return "\uc0ac\uc6a9\uad8c\ud55c\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790->\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lgt.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694 (14)";

		}
	}
	
	/**
	 * Unbinds and clears both connection fields, so a later bind starts fresh and the check can
	 * run again. A second call does nothing because armCon is already null.
	 */
	private void releaseService() {
		if (armCon != null) {
			unbindService(armCon);
			armCon = null;
			armInterface = null;
		}
	}
	
	/**
	 * Returns true only when a new bind is accepted; the check's result arrives later in
	 * onServiceConnected. If a connection already exists, or bindService returns false or throws,
	 * the connection is released and false is returned.
	 */
	private boolean runArmService() {
		try {
			if (armCon == null) {
				armCon = new ArmInterfaceConnection();
				// setPackage makes the intent explicit, so only the service in the com.lgt.arm
				// package can answer it.
				if (bindService(new Intent(ArmInterface.class.getName()).setPackage("com.lgt.arm"),
						armCon, Context.BIND_AUTO_CREATE)) {
					return true;
				}
			}
		} catch (Exception e) {
			releaseService();
			return false;
		}
		releaseService();
		return false;
	}

	/**
	 * Passes the stored settings to MidasActivity as extras under these keys. It then finishes
	 * this activity, so leaving the game does not return here.
	 */
	private void runMidasGame() {
		Intent i = new Intent(LGTActivity.this, MidasActivity.class);
	
		i.putExtra("M_NAME",		mLibName);
		i.putExtra("APPID", 		mApplicationID);
		i.putExtra("WIPI_WIDTH", 	mWipiLCDWidth);
		i.putExtra("WIPI_HEIGHT", 	mWipiLCDHeight);
		i.putExtra("WIPI_MX", 		mTargetScreenMarginX);
		i.putExtra("WIPI_MY", 		mTargetScreenMarginY);				
		i.putExtra("WIPI_PFORMAT", 	mWipiLCDPixelType);				
		i.putExtra("MAGNIFICATION",	mMagnification);				
		i.putExtra("MAG_FILTER_TYPE", mMagFilterType);		
		i.putExtra("ORIENTATION", 	mViewMode);
		i.putExtra("BUSE_SUBLAYER", mBUseSublayer);
		i.putExtra("SUB_PFORMAT", 	mSubLayerPixelType);

		LGTActivity.this.startActivity(i);
		LGTActivity.this.finish();
	}
	
	/**
	 * Depends on onCreate having created progressDialog first; if the dialog were null, the
	 * failure path would throw before the error could be shown.
	 */
	private void startDRM() {
		
		// Start the DRM check
		if (!runArmService()) 
		{
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			dialogMessage = "\uc5f0\ub3d9 \ud504\ub85c\uadf8\ub7a8\uc774 \uc124\uce58\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. " +
							"\ud734\ub300\ud3f0 \uc5c5\uadf8\ub808\uc774\ub4dc\ub97c \uc218\ud589\ud574\uc8fc\uc138\uc694";
			// showDialog calls onCreateDialog only the first time an id is shown, so dialogMessage
			// has to be set before this call.
			showDialog(ERROR_DIALOG);
		}			
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is added, so this follows straight
		// after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		progressDialog = ProgressDialog.show(this, "", progressDialogMessage,
				true);
		
		startDRM();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) 
		{
		case ERROR_DIALOG:
			builder = new AlertDialog.Builder(this);
			// The alert is non-cancelable, so back cannot dismiss it and OK, which finishes the
			// activity, is the only way out.
			dialog = builder.setCancelable(false)
					.setTitle(dialogTitle)
					.setMessage(dialogMessage)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps its window from outliving the activity after a
		// successful launch finishes it.
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	class ArmInterfaceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// onServiceDisconnected clears armInterface, so a reconnect of the service would run
			// the check again.
			if (armInterface == null) {
				armInterface = ArmInterface.Stub.asInterface(service);
				try {
					int execResult = armInterface.executeArm(mApplicationID);
					switch (execResult) {
					// On success the service is unbound first, because runMidasGame finishes this
					// activity right away.
					case 1:
						releaseService();
						runMidasGame();
						break;
						
					default:
						releaseService();
						if(progressDialog.isShowing())
							progressDialog.dismiss();
						dialogMessage = getErrorMessage(execResult);
						showDialog(ERROR_DIALOG);
						break;
					}
				} 
				catch (Exception e) {
					releaseService();
					if(progressDialog.isShowing())
						progressDialog.dismiss();
					dialogMessage = getErrorMessage(-1);
					showDialog(ERROR_DIALOG);
				}
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {

			// Only the interface is cleared here; armCon stays set, so releaseService can still
			// unbind it.
			armInterface = null;
		}
	};
}
