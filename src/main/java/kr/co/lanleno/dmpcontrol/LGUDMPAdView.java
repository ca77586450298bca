package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the ad that LGUDMPAdRequester fetches for the slot.
 */
public class LGUDMPAdView extends ImageView {
	private String slotID;
	private boolean houseAD;

	public LGUDMPAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlotID(String slotID) {
		this.slotID = slotID;
	}

	public void setHouseAD(boolean houseAD) {
		this.houseAD = houseAD;
	}

	/**
	 * The request runs off the UI thread; the ad it gets is shown on the UI thread.
	 */
	public void requestAd() {
		final String slot = slotID;
		final boolean house = houseAD;
		new Thread(new Runnable() {
			public void run() {
				final LGUDMPAdElem ad = LGUDMPAdRequester.requestAd(getContext(), null, slot, house);
				if (ad != null) {
					post(new Runnable() {
						public void run() {
							setImageBitmap(ad.image);
						}
					});
				}
			}
		}).start();
	}
}
