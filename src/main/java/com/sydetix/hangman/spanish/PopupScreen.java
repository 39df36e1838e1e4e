/*
 * Shows a popup that invites the player to like a Facebook page. The page URL and the like count
 * are read from records in the ReferenceWrapper's getOs() store, and the MyConfig defaults are
 * used when a record is absent. The like button logs the event and opens the URL in a browser. The
 * checkbox adds or removes a store record, and skip only closes the popup.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;

public class PopupScreen extends Activity {
	/**
	 * Kept as a field so its listener can read the checked state.
	 */
	CheckBox checkBox;

	@Override
	public void onStart()
	{
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.popupfacebook);
	ImageView likeButton = (ImageView) findViewById(R.id.likeButton);
	
	// A listener is attached only when the layout provides a like button.
	if(likeButton!= null)
	likeButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	// finish() only schedules the popup to close, so the rest of this handler still runs
	    	// and launches the browser.
	    	finish();
	    	MitrString urlm = (MitrString) ReferenceWrapper.getRef(PopupScreen.this).getOs().getRecordObject("FACEBOOK_PAGE_URL");
	    	String url = MyConfig.FACEBOOK_PAGE_URL;
	    	// A URL stored in the record replaces the config default.
	    	if(urlm!=null)
	    	{	url = urlm.toString();}
	    	//log the event
	    	ReferenceWrapper.getRef(PopupScreen.this).getLogger().facebookLikeLogs();
	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(browserIntent);

	    }
	});
	TextView likeMessage = (TextView) findViewById(R.id.likeText);
	likeMessage.setText(getResources().getString(R.string.facebook_like_string));

	TextView likeText = (TextView) findViewById(R.id.likeNumber);
	MitrString countm = (MitrString) ReferenceWrapper.getRef(this).getOs().getRecordObject("FACEBOOK_LIKE_COUNT");
	String count = MyConfig.FACEBOOK_LIKE_INTIAL;
	// The stored count is shown when present, otherwise the initial config value.
	if(countm!=null)
	{	count = countm.toString();}

	likeText.setText(count);
	
	checkBox=(CheckBox) findViewById(R.id.checkBox1);
	checkBox.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	if(checkBox.isChecked())
	    	{
	    		// Checking adds the record with value 0 and unchecking deletes it, so the record
	    		// exists only while the box was last left checked.
	    		ReferenceWrapper.getRef(PopupScreen.this).getOs().addRecords("FACEBOOK_CHECK_BOX", new MitrInteger(0));
	    	}
	    	else
	    	{
	    		ReferenceWrapper.getRef(PopupScreen.this).getOs().deleteRecordObject("FACEBOOK_CHECK_BOX");
    		}
    	}
	});	
	FrameLayout skip = (FrameLayout) findViewById(R.id.skip);
	skip.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	finish();
	    	}
	});
	
	TextView skipButtonString = (TextView) findViewById(R.id.skipButtonString);
	// The custom font is loaded from assets for the skip label.
	Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf"); 
	skipButtonString.setTypeface(typeface);
	
}
}
