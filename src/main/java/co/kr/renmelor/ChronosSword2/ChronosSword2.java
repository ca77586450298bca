/*
 * Launcher activity that fixes the library name, application ID and display settings for the
 * LGTActivity license check and game launch.
 */
package co.kr.renmelor.ChronosSword2;

import co.kr.renmelor.drm.LGTActivity;

public class ChronosSword2 extends LGTActivity{
	public ChronosSword2()
	{
		super("ChronosSword2",
			"YOUR_ARM_APP_ID",
			0,
			0,
			0,
			0,
			0,
			2.0F,
			0,
			1,
			0,
			0,
			"False",
			false,
			false,
			false,
			1,
			"${extra.ad.id}",
			"None",
			0,
			0,
			"None" );
	}
}
