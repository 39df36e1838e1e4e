/*
 * Builds plain-text email intents for sending feedback and for sharing the game, filling the body
 * from static counters and device details on ReferenceWrapper or from the caller's arguments, and
 * opens each through the system chooser. All methods are static and share only the version and
 * store-link fields.
 */
package com.sydetix.handler;

import android.app.Activity;
import android.content.Intent;

import com.sydetix.hangman.spanish.ReferenceWrapper;

public class MailHandler {
	/**
	 * Appears in the feedback subject and body.
	 */
	static String appVersion = "1.2.1";
	/**
	 * Store page link placed in every share message except the feedback one.
	 */
	public  static String url="https://play.google.com/store/apps/details?id=com.sydetix.hangman.spanish";
	
	public static void sendFeedBackMail(Activity ac) {

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"feedback@mail.example" });
		
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Hangman Spanish" + appVersion + " : Feedback");

		// A missing device name becomes empty text so the body does not read "null".
		String devicename = ReferenceWrapper.deviceName;
		if (devicename == null)
			devicename = "";

		String body = "";
		
		body += "Version : " + appVersion;
		
		body += " \nDevice : " + devicename;
		body += " \nPin : " + ReferenceWrapper.phoneId;
		body += "\n\n";

		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		ac.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}
	public static void sendShareMail(Activity context) {

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"" });

		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Check out this game: Hangman Spanish");
		String body = "";
		  body+="Hey,\n\nCheck out this game - Hangman Spanish - "+url+"\n\n";
		  body += "There are literally thousands of words, a new and exciting Themes ";
			int wordsguessed = ReferenceWrapper.count_wordsplayed_daily_and_classic_across_sessions;
			// The guessed-word count is quoted only above 4; smaller totals get generic wording.
			if(wordsguessed>4){
				 body += "I have guessed "+wordsguessed+" words till now";
			}else{
				 body+="I am guessing new words one after another";
			}
			int numberOfAchievements = ReferenceWrapper.count_classic_achievements;
			// Plural wording above one, singular for exactly one, and no achievement clause for
			// zero.
			if(numberOfAchievements>1){
				  body+=" and have unlocked "+numberOfAchievements+" achievements";
			}else if(numberOfAchievements==1){ 
				body+=" and have unlocked an achievement";
		}
		body+=".";
		body+=" Very addictive game, see if you like it too.\n\nCheers";
		body += "\n";
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}
	public static void getShareOnAchievement(Activity context,
			String achievementDescription, String themeName,String levelName, int numberOfAchievements,
			int newAchievementCount) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Hangman Spanish: I am on a roll!");
		String body = "";
		body+="Hey,\n\nCheck this game out - Hangman Spanish : "+url+"\n\n";
		// Any count above one produces the "two new achievements" wording.
		if (newAchievementCount > 1) {
			body += "Pretty cool game, I have just unlocked two new achievements";
		} else {
			body += "Pretty cool game, I have just unlocked a new achievement";
			
		}
		// The description is quoted in brackets only when non-empty.
		if(achievementDescription!=null&&achievementDescription.length()>0){
			body+=" ( '"+achievementDescription+"' )";
		}
		body+=" in category '"+themeName+"'.\n\n";
		
		if (numberOfAchievements > 1) {
			body += "I now have "+numberOfAchievements+" achievements, see if you can do it too.";
		} else {
			body += "I will have all the achievements soon, see if you can do it too.";
		}
		body += "\n\nCheers";
		body += "\n";
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	public static void getShareStatsAchievementOnTheme(Activity context,
			String themeName,String levelName, int wordCount,
			int numberOfAchievements, int longeststreak) {
		
	    
	    Intent emailIntent = new Intent(Intent.ACTION_SEND); 
	    emailIntent.setType("plain/text");
	    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hangman Spanish: Check out my scores!");
	    String body = "";
		body += "Hey,\n\n";
		// A count of 0 or 1 falls back to naming the category without a number.
		if (wordCount > 1) {
			body += "I have played "+wordCount+" words in category "+themeName+".";
		} else {
			body += "I am playing category "+themeName+"." ;
		}
		// The streak line appears only for streaks longer than one word.
		if(longeststreak>1){
			body += "\n\nMy longest streak is "+longeststreak+" words.";
		}
		body += " ";
		// One, several and zero achievements each get their own sentence.
		if (numberOfAchievements == 1) {
			body += "I have one achievement and will have all of them soon.";
		} else if (numberOfAchievements > 1) {
			body += "I now have "+numberOfAchievements+" achievements.";
		} else {
			body += "I will have all the achievements soon.";
		}

		body += "\n\nSee if you can do better than me.";
		body += " Check this Android game out - Hangman Spanish : "+url;
		body += "\n\nCheers";
		body += "\n";
	    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
	    context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}
	
}
