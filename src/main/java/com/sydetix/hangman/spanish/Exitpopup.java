/*
 * Runs the exit popup. One button closes the popup together with the screen registered through
 * setPreviousActvity, another opens a store listing, and an ad fills the adLayout area. The static
 * setAds can be called from any activity that has an adLayout view. On the first call,
 * initAdsHandler builds the shared handler with server addresses, refresh settings, one prebundled
 * image ad and the app name, and each call then loads an ad into the caller's layout. The
 * registered screen is dropped when the popup finishes for good.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.ads.AdsHandler;
import com.sydetix.ads.AdsObject;
import com.sydetix.ads.AdsProfile;

public class Exitpopup extends Activity{
	ReferenceWrapper referenceWrapper;
	/**
	 * Shared by every screen that calls setAds; it is created once and then reused.
	 */
	static AdsHandler adsHandler;
	static LinearLayout frame;
	/**
	 * Set from outside by setPreviousActvity so that the exit button can close that screen along
	 * with this popup; cleared when the popup closes.
	 */
	static Activity previousActivity;

	public void onStart(){
		super.onStart();
		// The analytics session opened here is closed in onStop, which keeps the two calls paired
		// for each visible period.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupexit);
		referenceWrapper=ReferenceWrapper.getRef(this);

		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.exitscreen);
		frameLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closes the screen registered through setPreviousActvity, if there is one, and
				// then the popup itself.
				if(previousActivity!=null)
					previousActivity.finish();
				finish();
			}
		});
		FrameLayout classicHangman = (FrameLayout)findViewById(R.id.getdailyhangman);
		classicHangman.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Opens the store listing for the com.sydetix.hangman package.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sydetix.hangman"));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(browserIntent);
			}
		});
		TextView tryNow = (TextView)findViewById(R.id.trynow);
		Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/Hobo.ttf");
		tryNow.setTypeface(typeface);
		
		TextView exit= (TextView)findViewById(R.id.exit);
		exit.setTypeface(typeface);

		setAds(this, AdsHandler.LARGE_ADV);
	}
	public static void setPreviousActvity(Activity ac)
	{
		previousActivity=ac;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the popup is closed for good the registered screen is let go.
		if(isFinishing())
			previousActivity = null;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the popup, and the event still passes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	public static void setAds(Activity context, String adSize)
	{
		// The handler is built only on the first call, so that call's adSize decides which profile
		// gets the prebundled ad and the app name. Later sizes reuse the handler unchanged.
		if(adsHandler == null)
			initAdsHandler(context, adSize);
		
		frame = (LinearLayout)context.findViewById(R.id.adLayout);
		// Clearing first keeps ads from piling up when setAds runs again on the same layout.
		frame.removeAllViews();
		adsHandler.getAdLayout(frame, "Ad", true, adSize, 0, "YOUR_AD_ID_1", "YOUR_AD_ID_2");
		frame.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	private static void initAdsHandler(Activity context, String adSize)
	{
		adsHandler = null;
		String AD_CONTROL_URL = "http://adcontrol.example:8080/AdControlService/ser";
		String AD_URL = "http://ads.example:8080/AdService/AdService";
		
		// The app name with its spaces removed, here HangmanSpanish, identifies the app to the ad
		// service.
		adsHandler = AdsHandler.getAdsHandler(context, AD_URL,AD_CONTROL_URL, "Hangman Spanish".replace(" ", ""), "123", "123");
		adsHandler.setVersion("2.0");		
		adsHandler.setAdsAnimationCount(1);
		adsHandler.setRefreshInterval(50);
		
		// Pre bundled ad for the requested ad size
		AdsObject smallAdsObject = adsHandler.getAdsObject(adSize);
		smallAdsObject.setPrebundledAdsPeriod(4);
		MitrVector preBundledAds = new MitrVector();
		MitrAdStruct ad = new MitrAdStruct();
		ad.setType("image");
		ad.setAction("");			
		ad.setAdId("1");				
		ad.setAdUrl("http://publisher.example");
		ad.setContentId("12345");// unique id of the bundled ad
		ad.setImageName("inner-add-1.png");
		ad.setImgUrl("");
		preBundledAds.addElement(ad);		
		smallAdsObject.storePreBundledAds(preBundledAds);		
		
		// The app name goes on the profile of the size that these popups show.
		AdsObject largeAdsObject = adsHandler.getAdsObject(adSize);				
		AdsProfile adsProfileForLarge = largeAdsObject.getAdsProfile();				
		adsProfileForLarge.setAppName("Hangman Spanish".replace(" ", ""));
	}
}
