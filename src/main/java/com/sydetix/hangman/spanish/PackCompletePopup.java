package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown when the theme has no words left for a new pack. The game is already closed, so Home
 * returns to the landing below.
 */
public class PackCompletePopup extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popuppackcomplete);

		FrameLayout home = (FrameLayout)findViewById(R.id.homeScreen);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only this popup closes; nothing else is finished here.
				finish();
			}
		});

		TextView homeButtonString = (TextView)findViewById(R.id.homebutton);
		Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Hobo.ttf");
		homeButtonString.setTypeface(typeface);
	}
}
