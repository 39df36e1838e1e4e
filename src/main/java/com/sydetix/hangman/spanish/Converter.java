package com.sydetix.hangman.spanish;

import android.content.Context;

public class Converter {

	/*
	 * This method multiplies the given value by the display density
	 */
	public static int pxTodpConvert(Context con, int pixels){	
		final float scale = con.getResources().getDisplayMetrics().density;
		float dips = (pixels*scale);
		return (int) dips;
	}

	/*
	 * This method divides the given value by the display density
	 */
	public static int dpTopxConvert(Context con,int dips){
		final float scale = con.getResources().getDisplayMetrics().density;
		float pixels=(dips/scale);
		return (int) pixels;
	}

}
