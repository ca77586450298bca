/*
 * Test screen for the ad view declared in the layout. Choosing a slot ID in the spinner requests
 * an ad for it with house ads off, and the close button hides the view. The cpm button re-applies
 * the current slot and shows the view without a new request.
 */
package kr.co.lanleno.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import co.kr.renmelor.ChronosSword2.R;

import kr.co.lanleno.dmpcontrol.LGUDMPAdCpm;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;

public class App extends Activity implements AdapterView.OnItemSelectedListener {
	LGUDMPAdView ad;
	LGUDMPAdCpm cpm;

	/**
	 * Stays empty until the spinner reports a selection. A spinner reports its initial item on
	 * first layout, so onItemSelected normally runs once at startup.
	 */
	private String slotID = "";
	private String[] mStrings = { "YOUR_SLOT_ID" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		 ImageView image = new ImageView(this); image.setBackgroundDrawable(Drawable.createFromPath("/sdcard/koala.jpg"));

		 
		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,
				android.R.layout.simple_spinner_item, mStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setOnItemSelectedListener(this);
		
		ad = (LGUDMPAdView)findViewById(R.id.dmpAdView);
		
		Button closeBtn = (Button) findViewById(R.id.CloseButton);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (ad!=null) {
					ad.setVisibility(View.GONE);
				}	
		
			}
		});

		Button cpmBtn = (Button) findViewById(R.id.cpmButton);

		cpmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike onItemSelected, this does not call requestAd, so the view shows whatever
				// it already loaded.
				if (ad!=null) {
					ad.setSlotID(slotID);
					ad.setHouseAD(false);
					ad.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// The adapter is built from mStrings, so the position indexes that array directly.
		slotID = mStrings[position];
		Log.d("DMP Test", "requestAd >>>>>>>>>>>>>>");
		ad.setSlotID(slotID);
		ad.setHouseAD(false);
		ad.requestAd();
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void cpm(View v) {
	}
}
