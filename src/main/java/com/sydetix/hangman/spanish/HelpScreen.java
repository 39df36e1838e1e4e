package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Help text of the game, opened from the game's options menu. Each opening is logged.
 */
public class HelpScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Each onCreate sends one help-view log, before the header is styled.
		ReferenceWrapper.getRef(this).getLogger().sendHelpViewLog();

		TextView helpHeader = (TextView)findViewById(R.id.helpHeader);
		Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Hobo.ttf");
		helpHeader.setTypeface(typeface);
	}
}
