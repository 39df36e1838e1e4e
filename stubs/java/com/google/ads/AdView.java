/*
 * Stand-in for the legacy AdMob banner view (com.google.ads.AdView). That SDK is an ad service
 * and is not on the registry, so no ad is requested: the view is a plain TextView that shows the
 * word "Ad" once an ad is loaded.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
		setText("Ad");
	}
}
