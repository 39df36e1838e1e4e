/*
 * Shows the result screen after a round and picks its message from the win or loss result, the
 * distance to the next achievement and the current win streak. On every path except a reached
 * achievement, a bakToGame thread sleeps 1.2 seconds and then posts to handler. On the UI thread,
 * handler opens PackWinPopup when the pack is complete, or otherwise notifies the classic game
 * screen and returns RESULT_OK, and then finishes. A reached achievement instead shows a popup
 * whose continue, share and back actions run the same exit steps. The flags isscrrenchange,
 * isBackActive and achievementPopupActive decide which of these exits may act.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.handler.MailHandler;
import com.sydetix.struct.ScoreStruct;

public class GameOverScreen extends Activity{
	/**
	 * Set to true only on the achievement-reached path; while it is false, onKeyDown consumes
	 * every key.
	 */
	boolean isBackActive = false;
	/**
	 * Set when the achievement popup is built, so that the back key runs the same exit steps as
	 * the continue button.
	 */
	boolean achievementPopupActive = false;
	/**
	 * Assigned only by startBackToGameScreenThread; the loss path starts its thread without
	 * storing it here.
	 */
	Thread gameOverThread;
	/**
	 * The handler acts only while this flag is true; clearing it makes any later message do
	 * nothing.
	 */
	boolean isscrrenchange = true;
	ReferenceWrapper ref;
	/**
	 * The handler is created during activity construction, so it is bound to the main looper and
	 * handleMessage runs on the UI thread, where it may start activities and finish.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(isscrrenchange) {
				// The flag is cleared only when gameOverThread was stored; the global-score flag
				// is set every time this guard passes.
				if(gameOverThread != null) isscrrenchange = false;ReferenceWrapper.isshowGlobalScore = true;
				// When the pack is complete, PackWinPopup opens and no result is set; otherwise
				// the game screen is told first.
				if(ref.getPackHandler().isPackComplete()){
					Intent intent = new Intent(GameOverScreen.this, PackWinPopup.class);
		        	startActivity(intent);
				} else {
					GameScreenBase game = ref.getGameClassic();
					if(game != null)game.onBackFromGameOverScreen();
					// The caller receives an empty intent carrying FLAG_ACTIVITY_CLEAR_TOP as the
					// RESULT_OK data.
					Intent intent = new Intent();
		        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	setResult(RESULT_OK, intent);
				}
				
				
				finish();	
			}
			
		}
	};
	@Override
	public void onStart()
	    {
		super.onStart();
	     // The analytics session opened here is closed in onStop, so the two calls stay paired.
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
		setContentView(R.layout.gameover);
		ReferenceWrapper.isshowReviewPopup = true;
		// This assumes the intent carries extras; a RESULT of 1 takes the win branch, and any
		// other value takes the loss branch.
		int result = getIntent().getExtras().getInt("RESULT");
		ReferenceWrapper.wordPlayCount++;
		ref = ReferenceWrapper.getRef(this);
		ScoreHandler scoreHandler = ref.getScoreHandler();
		// The score struct of the current theme, read only in the default branch for its win
		// streak.
		ScoreStruct sesc = scoreHandler.getScoreStruct(ref.getThemeHandler().currentTheme.name,false);
		
		if (result == 1) {
			int distFromAchievement = ref.getAchievementHandler(this).getDistancesToAchievement();
			// A distance of 0 shows the achievement popup with buttons and no timer, 1 to 3 show
			// an "n away" message and return automatically, and any larger distance falls to
			// default.
			switch (distFromAchievement) {
				case 0:{
					constructPopUp_OnAchievement();
					isBackActive = true;
				}
					break;
			
				case 1:{
					
					constructPopUp_BeforeAchievement(1);
					isBackActive = false;	
					startBackToGameScreenThread();
				}
					break;
			
				case 2:{
					
					constructPopUp_BeforeAchievement(2);
					isBackActive = false;	
					
					startBackToGameScreenThread();
				}
				break;
			
				case 3:{
					
					constructPopUp_BeforeAchievement(3);
					isBackActive = false;	
					startBackToGameScreenThread();
				}
				break;				
			
				default:{
					// For example, a streak of 3 adds the streak line, while 2 or less shows only
					// the congratulations text.
					if(sesc.Continuos_win > 2){
						isBackActive = false;
						constructPopUp_WinWithStreakGreaterThan2(sesc);
						startBackToGameScreenThread();
					} else {
						isBackActive = false;	
						constructPopUp_Win_Lose();
						startBackToGameScreenThread();
					}		
				}
					break;
				}
		} else {
			isBackActive = false;	
			ImageView imView = (ImageView) findViewById(R.id.result);
			imView.setBackgroundResource(R.drawable.sorrytxt);
			TextView congratzText = (TextView) findViewById(R.id.conratzText);
			congratzText.setText(getResources().getString(R.string.sorry_you_lose_string));
			Typeface typeface = Typeface.createFromAsset(getAssets(),
														 "fonts/Hobo.ttf");
			congratzText.setTypeface(typeface);

			// This thread is not stored in gameOverThread, so the handler leaves isscrrenchange as
			// it is.
			new bakToGame().start();
		}
		
		// The wordLeft view may be absent because constructPopUp_BeforeAchievement replaces the
		// layout, which is why the null check below is needed.
		TextView textview = (TextView) findViewById(R.id.wordLeft);
		String text = "";
		// For example, 1 gives the quoted singular text, 5 gives "5" with the plural text, and 0
		// leaves the text empty.
		if (ref.getPackHandler().getWordsLeftInPack() == 1) { 
			text = "\"" + ref.getPackHandler().getWordsLeftInPack() + " "
					+ getResources().getString(R.string.word_left_in_pack_string) + "\"";
		} else if(ref.getPackHandler().getWordsLeftInPack() != 0){
			text = "\"" + ref.getPackHandler().getWordsLeftInPack() + " "
					+ getResources().getString(R.string.words_left_in_pack_string) + "\"";
		}
		if (textview != null)
			textview.setText(text);

	}

	private void constructPopUp_Win_Lose() {
		
			TextView congratzText = (TextView) findViewById(R.id.conratzText);
			congratzText.setText(getResources().getString(R.string.conratz_string));
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
			congratzText.setTypeface(typeface);
			
	}

	private void constructPopUp_WinWithStreakGreaterThan2(ScoreStruct sesc) {
		TextView congratzText = (TextView) findViewById(R.id.conratzText);
		congratzText.setText(getResources().getString(R.string.conratz_string));
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
		congratzText.setTypeface(typeface);
		
		TextView textview = (TextView) findViewById(R.id.textView1);
		// The parts are joined with no separators, so any spacing must come from the string
		// resources; a streak of 4 gives prefix, "4", suffix.
		String text = getResources().getString(R.string.current_streak_string) + sesc.Continuos_win + getResources().getString(R.string.current_streak_win_string);
		
		textview.setText(text);
	}

	private void constructPopUp_OnAchievement() {
		achievementPopupActive = true;
		// The view with id frameLayout1 is cast to LinearLayout, and its children are replaced by
		// the inflated popup.
		LinearLayout li = (LinearLayout) findViewById(R.id.frameLayout1);
		li.removeAllViews();		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.achievementpopup, null);
		li.addView(view);
		FrameLayout imageButton = (FrameLayout) view.findViewById(R.id.continueachievement);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// These are the same exit steps as the handler's, except that the flag is cleared
				// here unconditionally.
				isscrrenchange = false;ReferenceWrapper.isshowGlobalScore = true;
				if(ref.getPackHandler().isPackComplete()){
					Intent intent = new Intent(GameOverScreen.this, PackWinPopup.class);
		        	startActivity(intent);
				} else {
					GameScreenBase game = ref.getGameClassic();
					if(game != null)game.onBackFromGameOverScreen();
					Intent intent = new Intent();
		        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		FrameLayout shareButton = (FrameLayout) view.findViewById(R.id.sharebutton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Sharing navigates the same way but sets no result and leaves isscrrenchange
				// unchanged.
				if(ref.getPackHandler().isPackComplete()){
					Intent intent = new Intent(GameOverScreen.this, PackWinPopup.class);
		        	startActivity(intent);
				} else {
					GameScreenBase game = ref.getGameClassic();
					if(game != null)game.onBackFromGameOverScreen();
				}	
				// finish() only schedules the close, so the mail and log below still run with this
				// activity as their context.
				finish();
					MitrVector detailsVc = ReferenceWrapper.getRef(GameOverScreen.this).getThemeLevelDetails(
							ReferenceWrapper.getRef(GameOverScreen.this).getThemeHandler().currentTheme.name,
							GameOverScreen.this);
					// Elements 2, 0 and 1 are cast to MitrString and element 3 to MitrInteger, so
					// their order and types must match getThemeLevelDetails.
					MailHandler.getShareOnAchievement(GameOverScreen.this, ((MitrString)detailsVc.elementAt(2)).toString(),
							((MitrString)detailsVc.elementAt(0)).toString(),
							((MitrString)detailsVc.elementAt(1)).toString(), ((MitrInteger)detailsVc.elementAt(3)).intValue(),
							ReferenceWrapper.getRef(GameOverScreen.this).getAchievementHandler(GameOverScreen.this).getCountOfNewAchievement());
					ReferenceWrapper.getRef(GameOverScreen.this).getLogger().sendAchievementMailLogs(detailsVc,"GAME OVER SCREEN");
			}
		});
		TextView achievementMessage = (TextView) view.findViewById(R.id.textView1);
		achievementMessage.setText(getResources().getString(R.string.game_over_share_achievement_popup_one_string));
		// The plural message replaces the single one when more than one new achievement exists.
		if(ReferenceWrapper.getRef(this).getAchievementHandler(this).getCountOfNewAchievement() > 1){
			achievementMessage.setText(getResources().getString(R.string.game_over_share_achievement_popup_many_string));
		}
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.adLayout);
		layout.removeAllViews();
        // A medium-rectangle ad fills adLayout and loads with a default request.
        AdView adView = new AdView(this, AdSize.IAB_MRECT, "YOUR_ADMOB_PUBLISHER_ID");
        adView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        adView.setLayoutParams(ll);
        layout.addView(adView);
   	 	AdRequest adRequest = new AdRequest();
   	 	adView.loadAd(adRequest);
   	 	// The button labels are found through the activity, which works because the popup is now
   	 	// part of the content view.
   	 	TextView continueButtonString = (TextView) findViewById(R.id.continueButtonString);
   	 	Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
		continueButtonString.setTypeface(typeface);
		
		TextView shareButtonString = (TextView) findViewById(R.id.shareButtonString);
		shareButtonString.setTypeface(typeface);

	}

	/**
	 * The thread is stored so that the handler's guard clears isscrrenchange after the first
	 * message.
	 */
	public void startBackToGameScreenThread() {
		gameOverThread = new bakToGame();
		gameOverThread.start();
	}
	// Waits briefly, then signals the handler to leave this screen.
	public class bakToGame extends Thread {
		
		
		public void run() {
			try {
				// After a 1200 ms delay a message is posted; if the thread is interrupted, only
				// the stack trace is printed and the screen stays open.
				sleep(1200);
				
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	private void constructPopUp_BeforeAchievement(int distance) {
		// This replaces the whole gameover layout, so later lookups of views from that layout may
		// return null.
		setContentView(R.layout.gameoverachievement);
		TextView acheievementTet = (TextView) findViewById(R.id.acheievmentText);
		// Only 1 to 3 are passed in, and any other distance would leave the text unset.
		if(distance == 1){
			acheievementTet.setText("1 "+getResources().getString(R.string.away_from_achievement_string));			
		} else if(distance == 2){
			acheievementTet.setText("2 "+getResources().getString(R.string.away_from_achievement_string));
		} else if(distance == 3){
			acheievementTet.setText("3 "+getResources().getString(R.string.away_from_achievement_string));
		}
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hobo.ttf");
		acheievementTet.setTypeface(typeface);
		
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean handled = true;
		 // While isBackActive is false, every key, back included, is reported as handled and
		 // ignored.
		 if(!isBackActive){
			 handled = true;
		 } else {
			 if(achievementPopupActive){
				 isscrrenchange = false;ReferenceWrapper.isshowGlobalScore = true;
				 if(ref.getPackHandler().isPackComplete()){
					 Intent intent = new Intent(this, PackWinPopup.class);
			        	startActivity(intent);
				 } else {
					 GameScreenBase game = ref.getGameClassic();
					 if(game != null)game.onBackFromGameOverScreen();
				 }
			 }
			// The superclass handles the back key by finishing the activity.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	  } 
	 @Override
		protected void onDestroy() {
			// System.gc() only requests a collection, and the VM may ignore it.
			System.gc();
			super.onDestroy();
		}
		@Override
		protected void onResume() {
			System.gc();
			super.onResume();
		}
		@Override
		protected void onPause() {
			super.onPause();
			System.gc();
		}
	
}
