package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.themes.management.ThemeHandler;
import com.veltafen.android.crosspromotion.CrossPromotion;

/**
 * Landing screen: shows the selected theme with arrows to browse the themes, and Play starts a
 * classic game on it. It stays below the game, so the popups that close the game land here.
 */
public class ClassicLanding extends Activity {
	ReferenceWrapper referenceWrapper;
	ThemeHandler themeHandler;
	TextView themeName, themeDesc;
	ImageView leftArrow, rightArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classic);
		referenceWrapper = ReferenceWrapper.getRef(this);
		referenceWrapper.setClassicScreen(this);
		themeHandler = referenceWrapper.getThemeHandler();

		// Arms the daily promotion alarm and opens the promotion storage that Settings reads.
		CrossPromotion.getInstance().init(this, "Hangman Spanish", "1.2.1", referenceWrapper.getHeight(), referenceWrapper.getWidth(), R.drawable.hangmanicon, 1);
		// The only trigger of the "update" exchange: popup counts, server popups, ads, global score.
		referenceWrapper.getLogger().updateRequest(referenceWrapper);

		themeName = (TextView)findViewById(R.id.toptext);
		themeDesc = (TextView)findViewById(R.id.bottomtext);
		leftArrow = (ImageView)findViewById(R.id.imageView1);
		rightArrow = (ImageView)findViewById(R.id.imageView2);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Browsing stops at either end of the theme list; a click with no theme on that
				// side does nothing.
				if(themeHandler.isLeftTheme())
					showTheme(themeHandler.getPrevThemeNameDesc());
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(themeHandler.isRightTheme())
					showTheme(themeHandler.getNextThemeNameDesc());
			}
		});

		FrameLayout play = (FrameLayout)findViewById(R.id.clTheme);
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new game is set up before the game screen is started.
				themeHandler.newClassicGame(referenceWrapper.getScoreHandler());
				Intent i = new Intent(ClassicLanding.this, GameScreenClassic.class);
				startActivity(i);
			}
		});

		// The name must match a file under assets/fonts, or createFromAsset throws.
		Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Hobo.ttf");
		themeName.setTypeface(typeface);
		themeDesc.setTypeface(typeface);
		TextView playText = (TextView)findViewById(R.id.scoreText);
		playText.setTypeface(typeface);

		// Shows the selected theme only once the views and listeners exist; showTheme also sets
		// the arrow visibility.
		showTheme(themeHandler.getCurrentThemeData());
	}

	void showTheme(MitrVector themeData) {
		// themeData holds the name at index 0 and the description at index 1.
		themeName.setText(themeData.elementAt(0).toString());
		themeDesc.setText(themeData.elementAt(1).toString());
		// An arrow shows only when there is a theme on its side.
		leftArrow.setVisibility(themeHandler.isLeftTheme() ? View.VISIBLE : View.INVISIBLE);
		rightArrow.setVisibility(themeHandler.isRightTheme() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit in the popup closes this screen too.
			Exitpopup.setPreviousActvity(this);
			startActivity(new Intent(this, Exitpopup.class));
			// Consuming Back keeps the default handling from closing this screen before the popup
			// is answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
