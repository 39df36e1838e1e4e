/*
 * Shows the results screen after a word pack is won and lets the player start the next pack or
 * leave. onCreate fills the text views from the pack handler reached through the shared
 * ReferenceWrapper, loads a large ad and wires two buttons. "New pack" asks the theme handler for
 * a next word: if none is left, it closes the classic game screen and opens PackCompletePopup;
 * otherwise it resets the pack and returns RESULT_OK. The home button and the back key both close
 * the game screen and this popup.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydetix.ads.AdsHandler;
import com.sydetix.struct.HangManWord;

public class PackWinPopup extends Activity {
	/**
	 * Set in onCreate; the click handlers and onKeyDown read it, so they depend on onCreate having
	 * run.
	 */
	ReferenceWrapper ref;

	@Override
	public void onStart()
	{
	    super.onStart();
	    // Each start opens a Flurry session and onStop closes it, so a session spans the time the
	    // popup is visible.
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
	setContentView(R.layout.popuppack);	
	ref = ReferenceWrapper.getRef(this);
	
	FrameLayout newPack = (FrameLayout) findViewById(R.id.newPack);
	newPack.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	//new Pack should be used now
	    	//check if a new pack can be created,if not, then launch pack complete dialog
	    	HangManWord currentWord =  ref.getThemeHandler().getWord(true, getAssets(),true);
	    	// A null word means the theme has nothing left to play, so the completion popup
	    	// replaces starting a new pack.
	    	if(currentWord == null)
	    	{
	    		//launch pack complete
	    		GameScreenBase game = ref.getGameClassic();
	    		// There may be no classic game screen, so it is closed only when one is present.
	    		if(game != null)
    				game.finish();				    		
    			
    			Intent i=new Intent(PackWinPopup.this, PackCompletePopup.class);
		    	startActivity(i);
	    	}
	    	else
	    	{
	    		// The pack is reset only after a next word was found.
	    		ref.getPackHandler().resetPack();
	    		//update the total score
	    		ReferenceWrapper.isshowGlobalScore = true;
	    		GameScreenBase game = ref.getGameClassic();
	    		if(game!= null)
	    			game.onBackFromGameOverScreen();
	    			
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Only this branch reports RESULT_OK; the other exits set no result, so the caller
				// gets the default RESULT_CANCELED.
				setResult(Activity.RESULT_OK, intent);	
	    	}
	    	// finish() comes last: it hands over the result set above, and the popup is gone
	    	// whichever branch is taken.
	    	finish();
	    }
	});
	
	FrameLayout home = (FrameLayout) findViewById(R.id.homeScreen);
	home.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Home closes the game screen as well as the popup, so the player does not land back
	    	// in the finished game.
	    	GameScreenBase game = ref.getGameClassic();
			if(game != null)
				game.finish();				    		

	    	finish();
	    }
	});
	
	//set text on the TextViews
	
	TextView newpackText = (TextView) findViewById(R.id.newpackText);
	newpackText.setText(ref.getPackHandler().getLongestStreakMesage(this));

	TextView longestStreak = (TextView) findViewById(R.id.longStreak);
	// Prefixing "" turns the number into text before it is passed to setText.
	longestStreak.setText(""+ref.getPackHandler().getLongestStreak());
	
	TextView correctWord = (TextView) findViewById(R.id.correctScore);
	correctWord.setText(""+ref.getPackHandler().getCorrectWords());
	
	TextView correctWordText = (TextView) findViewById(R.id.correctScoreText);
	// Only counts above one use the plural string; for example, 0 and 1 both show the singular.
	if(ref.getPackHandler().getCorrectWords() > 1)
		correctWordText.setText(getResources().getString(R.string.correct_words_string));
		else
			correctWordText.setText(getResources().getString(R.string.correct_word_string));
		
	TextView packScore = (TextView) findViewById(R.id.packScore);
	packScore.setText(""+ref.getPackHandler().getPackScore());
	
	//load advertisement
	Exitpopup.setAds(this,AdsHandler.LARGE_ADV);		
    
	TextView tryNowButtonString = (TextView) findViewById(R.id.newgamebutton);
	// The font is loaded from assets once and shared by both button labels.
	Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf"); 
	tryNowButtonString.setTypeface(typeface);
    
	TextView homeButtonString = (TextView) findViewById(R.id.homebutton);
	homeButtonString.setTypeface(typeface);

}



@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
    boolean handled;
    // Back does the same as the home button and consumes the key.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {    		    		
    	GameScreenBase game = ref.getGameClassic();
		if(game != null)
			game.finish();				    		

		finish();
        handled = true;
    }
    else
    {
        // Other keys keep the default handling.
        handled = super.onKeyDown(keyCode, event);
    }
    return handled;
}
}
