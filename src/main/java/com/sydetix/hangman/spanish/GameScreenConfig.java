package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Sizes of the game screen, worked out once from the display. FONT_SIZE and NORMAL_FONT_SIZE are
 * sp, CHARACTOR_WIDTH and CHARACTOR_HEIGHT are dp (callers multiply them by the density), and
 * HANGMAN_WIDTH and HANGMAN_HEIGHT are pixels. LAYOUT_TYPE names the screen size class for the
 * server.
 */
public class GameScreenConfig {
	public static int FONT_SIZE;
	public static int NORMAL_FONT_SIZE;
	public static int HANGMAN_WIDTH;
	public static int HANGMAN_HEIGHT;
	public static int CHARACTOR_WIDTH;
	public static int CHARACTOR_HEIGHT;
	public static String LAYOUT_TYPE;

	/**
	 * Runs before the app's storage exists, so it reads only the display.
	 */
	public static void init(Activity activity){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		// A 14-letter word with its 1 dp gaps fits the width in slots of a sixteenth of it.
		CHARACTOR_WIDTH = (int)(width / displaymetrics.density / 16);
		// Example: 720 px wide at density 2 gives 360 dp, so 22 dp per letter, 27 dp high and a 14
		// sp font; integer division drops the fractions.
		CHARACTOR_HEIGHT = CHARACTOR_WIDTH * 5 / 4;
		FONT_SIZE = CHARACTOR_WIDTH * 2 / 3;
		NORMAL_FONT_SIZE = FONT_SIZE;

		// The gallows is a square of two fifths of the shorter side, so it also fits in landscape.
		HANGMAN_WIDTH = Math.min(width, height) * 2 / 5;
		// Example: a 720 by 1280 px screen gives a 288 px square.
		HANGMAN_HEIGHT = HANGMAN_WIDTH;

		switch(activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK){
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			LAYOUT_TYPE = "SMALL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			LAYOUT_TYPE = "LARGE";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			LAYOUT_TYPE = "XLARGE";
			break;
		// Undefined sizes fall here too, so LAYOUT_TYPE is never null after init.
		default:
			LAYOUT_TYPE = "NORMAL";
			break;
		}
	}
}
