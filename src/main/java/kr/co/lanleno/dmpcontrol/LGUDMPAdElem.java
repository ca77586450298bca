package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * One ad: the image the ad server answered with.
 */
public class LGUDMPAdElem {
	Bitmap image;

	/**
	 * Returns null when the answer holds no image, which is how the server says there is no ad.
	 */
	public static LGUDMPAdElem createAdElem(Context context, InputStream in) {
		Bitmap image = BitmapFactory.decodeStream(in);
		if (image == null) {
			return null;
		}
		LGUDMPAdElem elem = new LGUDMPAdElem();
		elem.image = image;
		return elem;
	}
}
