/*
 * Shows a disclaimer in the Hobo asset font. When its continue area is tapped, the screen closes
 * itself and opens ClassicLanding with a DISCLAMER extra.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DisclamerScreen extends Activity {
	ReferenceWrapper referenceWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclamer);
		FrameLayout conLayout = (FrameLayout)findViewById(R.id.continue1);

		referenceWrapper = ReferenceWrapper.getRef(this);
		conLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish only marks this screen for closing, so the flag and launch steps below
				// still run.
				finish();
				ReferenceWrapper.isshowGlobalScore = true;
				Intent i = new Intent(DisclamerScreen.this, ClassicLanding.class);
				i.putExtra("DISCLAMER", "Disclamer");
				// CLEAR_TOP closes any screens above an existing ClassicLanding in the task
				// instead of stacking them under a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 0);
			}
		});
		TextView disclamerMesage = (TextView)findViewById(R.id.disclmerMessage);
		Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Hobo.ttf");
 	    disclamerMesage.setTypeface(typeface);
 	    
 	    TextView continueButton = (TextView)findViewById(R.id.continuedisclamer);
 	    continueButton.setTypeface(typeface);
	}
}
