/*
 * Works out from the current screen how many list items fit and stores the count in the static
 * NO_OF_ITEMS_IN_LIST, so every later reader sees it. The field holds 6 until a Constant is
 * constructed. Each construction recomputes it from the given activity's display height in pixels,
 * its orientation, its screen size class and its density.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class Constant {	
	public Constant(Activity mainActivity){
		// In portrait with a height over 480 pixels, small and normal layouts end at 5, and large
		// or any other layout ends at 7.
		if((mainActivity.getWindowManager().getDefaultDisplay().getHeight()>480)&&(mainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT))
		{
			NO_OF_ITEMS_IN_LIST=5;
			if((mainActivity.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
			{
				if(mainActivity.getWindowManager().getDefaultDisplay().getHeight()<400)
					NO_OF_ITEMS_IN_LIST=3;
				else if(mainActivity.getWindowManager().getDefaultDisplay().getHeight()<480)
					NO_OF_ITEMS_IN_LIST=4;
			}
			else if((mainActivity.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			{
				if(mainActivity.getWindowManager().getDefaultDisplay().getHeight()<400)
					NO_OF_ITEMS_IN_LIST=3;
				else if(mainActivity.getWindowManager().getDefaultDisplay().getHeight()<480)
					NO_OF_ITEMS_IN_LIST=4;
			}
			else if((mainActivity.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				// Every density gives 7, including unlisted ones through default.
				switch(mainActivity.getResources().getDisplayMetrics().densityDpi){
				case DisplayMetrics.DENSITY_LOW:
					NO_OF_ITEMS_IN_LIST=7;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					NO_OF_ITEMS_IN_LIST=7;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					NO_OF_ITEMS_IN_LIST=7;
					break;
				default:
					NO_OF_ITEMS_IN_LIST=7;
					break;
				}
			}
			
				else
					NO_OF_ITEMS_IN_LIST=7;
		}
		
				else
				{
					// Landscape, or a height of 480 or less: over 480 gives 7, under 400 gives 3,
					// and 400 to 480 inclusive keeps 4. For example, a 320-pixel landscape height
					// yields 3.
					NO_OF_ITEMS_IN_LIST=4;
					if((mainActivity.getWindowManager().getDefaultDisplay().getHeight()>480))
						NO_OF_ITEMS_IN_LIST=7;
					else if(mainActivity.getWindowManager().getDefaultDisplay().getHeight()<400)
						NO_OF_ITEMS_IN_LIST=3;
					else if(mainActivity.getWindowManager().getDefaultDisplay().getHeight()<480)
						NO_OF_ITEMS_IN_LIST=4;
				}
	}
	public static int NO_OF_ITEMS_IN_LIST =6;
	public static  int MORE_THEMES_SCREEN=2;
}
