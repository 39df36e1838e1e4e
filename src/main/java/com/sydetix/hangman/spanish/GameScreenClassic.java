/*
 * Runs the classic mode of a hangman game as an activity built on GameScreenBase. createGameLayout
 * shows the cached theme background, draws a word, builds the keypad and the medal row, and labels
 * the theme. When a word ends, actionOnWordCompletion turns wrong guesses into a score and sets
 * achievement flags, and sendLog reports the round. onBackFromGameOverScreen then resets per-round
 * state, rebuilds the layout and may show the like and review popups. State is shared through
 * static ReferenceWrapper fields and the object returned by ReferenceWrapper.getRef, such as the
 * pressed-key restore tables, the word play count and the pending review flag.
 */
package com.sydetix.hangman.spanish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.handler.AchievementHandler;
import com.sydetix.handler.MailHandler;
import com.sydetix.struct.HangManWord;
import com.sydetix.struct.ScoreStruct;

import java.util.Hashtable;

/**
 * Fields used without a declaration here, such as currentWord, wrongGuesses, rightClicked and
 * gameStarted, come from GameScreenBase; this subclass sets and reads them.
 */
public class GameScreenClassic extends GameScreenBase{

	@Override
	protected void onDestroy() {
		// System.gc only asks the VM for a collection, and the VM may ignore the request.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void showFaceBookLikePopup(){
		// Runs when the static one-shot flag or the instance's pending review flag is set. The
		// static flag is cleared at once, so a later call does nothing more unless a review is
		// still pending.
		if(ReferenceWrapper.isshowReviewPopup || ReferenceWrapper.getRef(this).showReviewPopup){
			ReferenceWrapper.isshowReviewPopup = false;
			// The like popup needs no LIKE_USER record and a play count that is a nonzero multiple
			// of FACEBOOK_POPUP_COUNT; if that constant were 5, plays 5, 10 and 15 qualify and
			// play 0 never does. A FACEBOOK_CHECK_BOX record also suppresses it.
			if(ReferenceWrapper.getRef(this).getOs().getRecordObject("LIKE_USER") == null && ReferenceWrapper.wordPlayCount != 0 && ReferenceWrapper.wordPlayCount%MyConfig.FACEBOOK_POPUP_COUNT == 0){
				if(ReferenceWrapper.getRef(this).getOs().getRecordObject("FACEBOOK_CHECK_BOX")==null){
					Intent i = new Intent(GameScreenClassic.this,PopupScreen.class);	
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
			// The review dialog appears while an earlier prompt is still unanswered, or at a
			// nonzero multiple of REVIEW_POPUP_COUNT. Once a REVIEW_DONE record exists it never
			// appears. Setting showReviewPopup before showing keeps the prompt pending until a
			// button or a cancel clears it.
			if(ReferenceWrapper.getRef(this).showReviewPopup || (ReferenceWrapper.wordPlayCount != 0 && ReferenceWrapper.wordPlayCount%MyConfig.REVIEW_POPUP_COUNT == 0)){
				if(ReferenceWrapper.getRef(this).getOs().getRecordObject("REVIEW_DONE") == null){
					// Popup for review
					ReferenceWrapper.getRef(this).showReviewPopup = true;
					new AlertDialog.Builder(GameScreenClassic.this)
					.setIcon(R.drawable.logo)
					.setTitle(getResources().getString(R.string.review_header_string))
					.setMessage(getResources().getString(R.string.review_string))
					.setPositiveButton(getResources().getString(R.string.review_now_string), new DialogInterface.OnClickListener() {

						// Clears the pending flag, logs the review and stores REVIEW_DONE so the
						// check above skips the dialog from now on. It then opens the store
						// listing through a market URI.
						public void onClick(DialogInterface dialog, int which) {
							ReferenceWrapper.getRef(GameScreenClassic.this).showReviewPopup = false;
							dialog.dismiss();
							ReferenceWrapper.getRef(GameScreenClassic.this).getLogger().sendReviewLogs();
							ReferenceWrapper.getRef(GameScreenClassic.this).getOs().addRecords("REVIEW_DONE", new MitrInteger(1));
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.sydetix.hangman.spanish"));
							browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(browserIntent);
						}
					})
					.setNegativeButton(getResources().getString(R.string.later_string), new DialogInterface.OnClickListener() {

						// Later only clears the pending flag, so the dialog returns at the next
						// multiple of REVIEW_POPUP_COUNT.
						public void onClick(DialogInterface dialog, int which) {
							ReferenceWrapper.getRef(GameScreenClassic.this).showReviewPopup = false;
							dialog.dismiss();						
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						// A back press or a touch outside the dialog cancels it; like Later, this
						// clears the pending flag.
						public void onCancel(DialogInterface dialog) {
							if(ReferenceWrapper.getRef(GameScreenClassic.this).showReviewPopup)
								ReferenceWrapper.getRef(GameScreenClassic.this).showReviewPopup = false;						
						}
					})
					.show();
				}
			}
		}
		
	}
	
	@Override
	public void createGameLayout(){
		// Server-supplied popups are checked on every layout build; null means none is waiting.
		MitrVector newServerPopupData = ReferenceWrapper.getRef(this).newServerPopups();
		if (newServerPopupData != null) {
			startServerPopup(newServerPopupData);
		}

		ImageView mainLayout = (ImageView) findViewById(R.id.background);
		// Hidden first, so the view stays hidden when the theme has no image or the image entry is
		// null.
		mainLayout.setVisibility(View.GONE);
		// isBackgroundShow marks that bMap was decoded once. Later builds keep the drawable
		// already on the view and only make it visible again. The image is looked up under
		// themeName plus ".jpg", and its bytes come from the first element of the vector.
		if (!isBackgroundShow) {
			MitrVector backgroundImageVec = (MitrVector) ReferenceWrapper.getRef(
					this).backgrounfImage.get(themeName + ".jpg");
			if (backgroundImageVec != null && backgroundImageVec.size() > 0) {
				MitrResource mr = (MitrResource) backgroundImageVec.elementAt(0);
				if (mr != null) {
					isBackgroundShow = true;
					mainLayout.setVisibility(View.VISIBLE);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Supplies a 16 KB scratch buffer for the decoder.
					options.inTempStorage = new byte[16 * 1024];
					byte bte[] = mr.getData();
					bMap = BitmapFactory.decodeByteArray(bte, 0, bte.length,
							options);
					mainLayout.setBackgroundResource(0);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(bMap);
					mainLayout.setBackgroundDrawable(bitmapDrawable);
				}
			}
		} else {
			// background already loaded; only show it again
			MitrVector backgroundImageVec = (MitrVector) ReferenceWrapper
					.getRef(this).backgrounfImage.get(themeName + ".jpg");
			if (backgroundImageVec != null && backgroundImageVec.size() > 0) {
				mainLayout.setVisibility(View.VISIBLE);
			}
		}
		// The global score screen opens only on a fresh start, with no saved bundle, and only once
		// per setting of the static flag.
		if(previousBun == null && ReferenceWrapper.isshowGlobalScore) {
			ReferenceWrapper.isshowGlobalScore = false;
			globalScore();
			
		}
		
		// for initial initialization
		TextView hintText = (TextView) findViewById(R.id.hint2);
		// Resets the hint label to its default prompt; intializeWord right after may replace it
		// when the word has hintAlwaysOn.
		hintText.setText(getResources().getString(R.string.hint_string));
		
		// Every layout build draws a new word through intializeWord, not getBundledGame, which
		// also empties the restore tables and zeroes rightClicked.
		intializeWord();
		setWordLayout();
		registerKeypadButtons();
		setButtonFocusable();
		getAchievementContainer();
		TextView txtViewForThemeLabel = (TextView) findViewById(R.id.textView1);
		String name = themeName.toUpperCase();
		// The theme actually drawn (ThemeHandler.displayName) replaces the literal "MIXED" label.
		if(name.equals("MIXED")){
			name = themeHandler.displayName.toUpperCase();
		}
		txtViewForThemeLabel.setText(name);
	
	}

	/**
	 * Needs previousBun to hold a STATUS string, because equals is called on the value read. On
	 * "newword" it rebuilds currentWord from the keys written by onSaveInstanceState, takes the
	 * restore index from the saved rightClicked and starts with empty key tables. Any other status
	 * draws a fresh word.
	 */
	public void getBundledGame() {
		if(previousBun.getString("STATUS").equals("newword")){
			currentWord = new HangManWord();
			currentWord.word = previousBun.getString("Word");
			currentWord.hint = previousBun.getString("hint");
			currentWord.theme = previousBun.getString("theme");
			currentWord.level = previousBun.getString("level");
			word = currentWord.word;
			hint = currentWord.hint;
			rightClicked = previousBun.getInt("Index");
			ReferenceWrapper.restoreIndexClassic = rightClicked;
			ReferenceWrapper.restoreKeyPressedClassic = new Hashtable<String, Character>();
			ReferenceWrapper.restoreRightKeyPressedClassic = new Hashtable<String, Character>();
		}else {
			intializeWord();
		}
	}

	@Override
   public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their title text against the localized strings, so each title must
		// equal its resource exactly. An item that matches none returns false.
		boolean handled = false;
		if (item.getTitle().equals(getResources().getString(R.string.stats))) {
			// Stats and help are started for a result and set isHelpAndAchievPress. When the
			// player returns, onBackFromGameOverScreen keeps isAdClicked and calls restore;
			// settings sets no such flag.
			isHelpAndAchievPress = true;
			Intent i = new Intent(GameScreenClassic.this,Stats_AchievementsScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, 0);
			handled = true;
		} else if (item.getTitle().equals(getResources().getString(R.string.helpmenu))) {
			isHelpAndAchievPress = true;
			Intent i = new Intent(GameScreenClassic.this,HelpScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i,0);
			handled = true;
		} else if (item.getTitle().equals(getResources().getString(R.string.setting))) {
			Intent i = new Intent(GameScreenClassic.this,SettingScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			handled = true;
		} else if (item.getTitle().equals(getResources().getString(R.string.feedback))) {
			MailHandler.sendFeedBackMail(this);
			handled = true;
		} else if (item.getTitle().equals(getResources().getString(R.string.review))) {
			// Same steps as the dialog's review button, but showReviewPopup is left unchanged.
			ReferenceWrapper.getRef(this).getLogger().sendReviewLogs();
			ReferenceWrapper.getRef(this).getOs().addRecords("REVIEW_DONE", new MitrInteger(1));
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.sydetix.hangman.spanish"));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(browserIntent);
			handled = true;
		} else if (item.getTitle().equals(getResources().getString(R.string.share))) {
			MailHandler.sendShareMail(this);
			ReferenceWrapper.getRef(this)
					.getLogger()
					.sendShareMailLogs(
							ReferenceWrapper.count_wordsplayed_daily_and_classic_across_sessions,
							ReferenceWrapper.count_classic_achievements,
							"0");
			handled = true;
		}
		return handled;
	}		
	
		
	public void intializeWord() {
		// New empty tables for each word, so keys pressed for the previous word are not restored
		// onto this one.
		ReferenceWrapper.restoreKeyPressedClassic = new Hashtable<String, Character>();
		ReferenceWrapper.restoreRightKeyPressedClassic = new Hashtable<String, Character>();
		currentWord = ReferenceWrapper.getRef(this).getThemeHandler()
				.getWord(true, getAssets(),false);
		word = currentWord.word;
		hint = currentWord.hint;
		rightClicked = 0;
		ReferenceWrapper.restoreIndexClassic = 0;
		// Counts the words drawn during the life of this activity.
		index++;
		// For a word whose hint is always on, the hint counts as used and its text shows at once,
		// so sendLog reports isHintClicked as true.
		if( currentWord.hintAlwaysOn ) {
			isHintClicked = true;
			TextView txtview = (TextView) findViewById(R.id.hint2);
			txtview.setText(hint);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// While gameStarted is false, the word, its hint, theme, level and rightClicked are saved
		// under STATUS "newword". Otherwise only "nonewword" is saved, and getBundledGame then
		// draws a new word.
		if(gameStarted == false){
			outState.putString("Word", currentWord.word);
			outState.putString("hint", currentWord.hint);
			outState.putString("theme",currentWord.theme );
			outState.putString("level", currentWord.level);
			outState.putString("STATUS", "newword" );
			outState.putInt("Index", rightClicked);
		}else {
			outState.putString("STATUS", "nonewword");
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = new MenuInflater(this);
		menuinflater.inflate(R.menu.gamescreenmenu, menu);
		// The factory builds only views of the internal icon menu item class. It posts their
		// styling through a Handler, so the styling runs after the view has been returned and
		// attached. Returning null for other names, or after a caught exception, leaves inflation
		// to the default path.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			
			
			public View onCreateView(String name, Context context, AttributeSet att) {
				if(name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						final View view = getLayoutInflater().createView(name, null, att);
					Handler handle = new Handler();
					handle.post(new Runnable() {
						
						public void run() {
							view.setBackgroundResource(R.drawable.selectormenu);
							((TextView)view).setTextColor(Color.WHITE);
							((TextView)view).setTextSize(GameScreenConfig.NORMAL_FONT_SIZE);						
						}
					});
					
					return view;
					
					}catch (InflateException e) {
					}catch (ClassNotFoundException e) {
					}
				}
				return null;
			}
		});
		return true;
	}
	
	@Override
	public void actionOnWordCompletion(boolean win) {
		int score;
		// Score is 0 when wrongGuesses is 9, otherwise (9 - wrongGuesses) + 1; e.g.
		// 3 gives 7 and 8 gives 2. The value 0 maps to 10, one more than the 9 the formula would
		// otherwise give.
		if (9 - wrongGuesses == 0)
			score = 0;
		else
			score = (9 - wrongGuesses) + 1;
		// The score is added to the global and pack totals whether or not the round was won.
		this.ref.addGlobalScore(score);
		this.ref.getPackHandler().addPackScore(score);
		// The games-played count is updated for every round before any win or loss handling.
		scoreHandler.scoreUpdate(ReferenceWrapper.getRef(this)
				.getThemeHandler().currentTheme.name,
				ScoreHandler.UPDATE_TYPE_GAME_PLAYED, 0);

		if (win) {
			ScoreStruct glsc = scoreHandler.getScoreStruct(ReferenceWrapper
					.getRef(this).getThemeHandler().currentTheme.name, true);
			// The streak is read before the win update, so the check below can tell that the
			// streak grew during this round.
			int global_continuous_win = glsc.Continuos_win;
			scoreHandler.scoreUpdate(ReferenceWrapper.getRef(this)
					.getThemeHandler().currentTheme.name,
					ScoreHandler.UPDATE_TYPE_GAME_WIN, score);
			glsc = scoreHandler.getScoreStruct(ReferenceWrapper.getRef(this)
					.getThemeHandler().currentTheme.name, true);

			// Win totals of 5, 10, 25, 50 or 100 set new_achievement to 2 and add one classic
			// achievement; any other total sets it to 0.
			if (glsc.Total_Games_Win == 100 || glsc.Total_Games_Win == 50
					|| glsc.Total_Games_Win == 25 || glsc.Total_Games_Win == 10
					|| glsc.Total_Games_Win == 5) {
				AchievementHandler.new_achievement = 2;
				ReferenceWrapper.getRef(this).count_classic_achievements++;
				ReferenceWrapper.getRef(this).setDailyClassicCombinedScore();

			} else
				AchievementHandler.new_achievement = 0;

			ScoreStruct session_sc = scoreHandler.getScoreStruct(
					ReferenceWrapper.getRef(this).getThemeHandler().currentTheme.name,
					false);
			// Compares the session streak (false struct) with the global streak read before the
			// update. A global streak of 5, 10 or 20 sets new_achievement to 1, replacing a 2 set
			// above in the same round, and counts a second achievement.
			if (session_sc.Continuos_win > global_continuous_win
					&& (glsc.Continuos_win == 20 || glsc.Continuos_win == 10 || glsc.Continuos_win == 5)) {
				AchievementHandler.new_achievement = 1;
				ReferenceWrapper.getRef(this).count_classic_achievements++;
				ReferenceWrapper.getRef(this).setDailyClassicCombinedScore();
			}
		} else if (!win) {// User lost
			// A loss resets the continuous win count for the current theme.
			scoreHandler.scoreUpdate(
					ReferenceWrapper.getRef(this).getThemeHandler().currentTheme.name,
					ScoreHandler.UPDATE_TYPE_RESET_CONTINOUS_WIN, 0);

		}
	}
	
	@Override
	public void sendLog(boolean win) {
		// Reads the session (false) and global (true) score structs for the theme named by
		// themeName.
		ScoreStruct sc = ReferenceWrapper.getRef(this).getScoreHandler().getScoreStruct(themeName, false);
		ScoreStruct gc = ReferenceWrapper.getRef(this).getScoreHandler().getScoreStruct(themeName, true);
		
		String orientation = "LANDSCAPE";
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "PORTRAIT";
		}
		
		// Width and height in pixels of the default display in its current orientation.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// The two calls differ only in the win argument.
		if(win){
			ReferenceWrapper.getRef(this).getLogger().sendLog(currentWord, adstruct, true, isAdClicked, wrongGuesses, sc, gc,isHintClicked,"",new MitrVector(),orientation,screenWidth,screenHeight);
		}
		else{
			ReferenceWrapper.getRef(this).getLogger().sendLog(currentWord, adstruct, false, isAdClicked, wrongGuesses, sc, gc,isHintClicked,"",new MitrVector(),orientation,screenWidth,screenHeight);
		}		
	}
	
	@Override
	public void onBackFromGameOverScreen(){
		// Clears per-round state before the layout is rebuilt, so the new word starts with no
		// guesses, no hint and empty key tables.
		gameStarted = false;
		isHintClicked = false;
		// The ad click is kept only when the player is coming back from help or stats.
		if(isHelpAndAchievPress == false)
			isAdClicked = 0;
		isWordComplete = false;
		checkForComplete = false;
		wrongGuesses = 0;
		wordLength=0;
		hangmanStatus = 0; 
		isRunning=true;
		rightClicked=0;
		keyAlreadyPressedClassic = new Hashtable<String, Character>();
		hash = new Hashtable<String, Character>();	
		setvisiblty();
		createGameLayout();
		if(ReferenceWrapper.ads_type==ReferenceWrapper.ADS_SELF){
			adSelf();
		}
		// restore runs after the fresh layout; clearing the flag afterwards keeps the next return
		// from restoring again.
		if(isHelpAndAchievPress == true) {
			restore();
			isHelpAndAchievPress = false;
		}
		
		// The popups come last, over the new round's layout.
		showFaceBookLikePopup();
	}
	
	/**
	 * Empties the medal row, then adds one icon for each medal index below MEDAL_ALLOWED that the
	 * current theme has earned.
	 */
	public void getAchievementContainer(){
		LinearLayout lit = (LinearLayout) findViewById(R.id.achuevmentLayout);
		lit.removeAllViews();
		for(int i = 0; i < AchievementHandler.MEDAL_ALLOWED; i++) {
			boolean winMedal = ReferenceWrapper.getRef(this)
					.getAchievementHandler(this).isMedalAchieved(i,
							ReferenceWrapper.getRef(this).getThemeHandler().currentTheme.name);
			if(winMedal) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(R.drawable.achieveicon);
				lit.addView(imageView);
				// The fixed 40 by 50 size applies only when the screen size class is none of
				// small, normal or large, such as xlarge or undefined.
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL &&
				   (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL &&
				   (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
					LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(40,50);
					imageView.setLayoutParams(li);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After a word is complete, every key is consumed, back included. Before that, back opens
		// the exit popup instead of leaving the activity.
		if (isWordComplete)
			return true;
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(GameScreenClassic.this, PackExitPopupScreen.class);
			startActivity(i);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
}
