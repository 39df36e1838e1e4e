/*
 * Builds analytics and server-request payloads for the hangman game and hands each one to the
 * shared network layer from ReferenceWrapper.getNetworkOS(). Most log methods build two parallel
 * forms: a positional MitrVector or MitrHashtable for the network layer, and a string map for a
 * FlurryAgent event. The request methods read stored tags from the ReferenceWrapper record store
 * first, saving a default when none exists, so later calls reuse the persisted value. getLikeCount
 * is the only method that does its own HTTP call, and it writes its result back into the record
 * store.
 */
package com.sydetix.hangman.spanish;

import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.sydetix.struct.AddStructs;
import com.sydetix.struct.HangManWord;
import com.sydetix.struct.ScoreStruct;
import com.sydetix.themes.management.ThemeHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {
	private  static int WORD_LOG_SIZE=1;
	private MitrVector wordLogVec = new MitrVector();
	/**
	 * Wrapper passed to the constructor. It supplies game type, session count, global score, theme
	 * handler and background cache, and sendLog, updateRequest, backgroundImageFetchingGprsCall
	 * and upgradeFacebookAccesTokenRequest read it.
	 */
	private ReferenceWrapper ref;
	/**
	 * Each KEY_ string names the same field in both the network hashtable and the Flurry parameter
	 * map, so changing a value renames the field in both payloads.
	 */
	private String KEY_RESULT="RESULT";
	private String KEY_WORD="WORD";
	private String KEY_AD_ID="AD_ID";
	private String KEY_AD_TEXT="AD_TEXT";
	private  String KEY_AD_CLICK="AD_CLICK";
	private String KEY_HINT_CLICK="HINT_CLICK";
	private  String KEY_DEVICE_ID="DEVICE_ID";
	private  String KEY_ATTEMPTS="ATTEMPTS";
	private  String KEY_THEME_NAME="THEME_NAME";
	private  String KEY_LEVEL="LEVEL";
	private  String KEY_CURRENT_SESSION_WIN="CURRENT_SESSION_WIN";
	private  String KEY_CURRENT_SESSION_PLAYED="CURRENT_SESSION_PLAYED";
	
	private  String KEY_ALL_TIME_WIN="ALL_TIME_WIN";
	private  String KEY_ALL_TIME_PLAYED="ALL_TIME_PLAYED";
	
	private  String KEY_CURRENT_STREAK="CURRENT_STREAK";
	private  String KEY_ALL_TIME_STREAK="ALL_TIME_STREAK";
	private  String KEY_SESSION_WORD_COUNT="SESSION_WORD_COUNT";
	private  String KEY_USER_SCORE_VECTOR="USER_SCORE_VECTOR";
	
	private   String KEY_DAILYPACK_CLICK_POSITION="DAILYPACK_CLICK_POSITION";
	private   String KEY_DEVICE_NAME="DEVICE_NAME";
	private   String KEY_GLOBAL_WORD_PLAYED="GLOBAL_WORD_PLAYED";
	
	private   String KEY_IS_FB_LOGIN="IS_FB_LOGIN";
	/**
	 * Despite the field name, this entry is sent under the key "ACCESS_TOKEN".
	 */
	private   String KEY_FACEBOOK_ACCESS_TOKEN="ACCESS_TOKEN";
	
	private   String KEY_MCC="MCC";
	private   String KEY_ORIENTATION="ORIENTATION";
	private   String KEY_VERSION="VERSION";
	boolean continueWithOneTheme = false;
	boolean playingClassicTheme=false;
	
	
	public Logger(ReferenceWrapper refi){
		this.ref=refi;
	}
	
	/**
	 * Builds one end-of-word record with the result, word, ad, hint, device, theme, level, score
	 * and layout details. It sends the record to the network layer as a MitrHashtable and to
	 * Flurry as a string map. The caller's AddStructs is changed in place by the trimming below.
	 */
	public void sendLog(HangManWord hangMan,AddStructs currentadd,boolean win,int clickonAdd,int attempt,ScoreStruct sc,ScoreStruct gc,boolean hint,String dailyPackclickedAt,
			MitrVector userScoreVec, String orientation,int screenWidth,int screenHeight){
		
			// Mirrors mHash with string values. Integers are turned into text with "" + value, so
			// attempt 5 is stored as "5".
			Map<String, String>  parameter = new HashMap<String, String>();
			String result;
			if(win)
				result="WIN";
			else
				result="LOSE";
			
			MitrHashtable mHash = new MitrHashtable();
			mHash.put(KEY_RESULT,new MitrString(result));
			
			parameter.put(KEY_RESULT,result);
			mHash.put(KEY_WORD,new MitrString(hangMan.word));
			parameter.put(KEY_WORD,hangMan.word);
			if(currentadd!=null){
				
				// A null ad id becomes empty, and an id longer than 10 characters keeps only its
				// first 10. For example, a 14-character id is cut to 10 and written back into
				// currentadd.
				if(currentadd.id==null)
					currentadd.id ="";
				if(currentadd.id.length()>10){
					currentadd.id =currentadd.id.substring(0, 10);
				}
				mHash.put(KEY_AD_ID,new MitrString(currentadd.id));
				parameter.put(KEY_AD_ID,currentadd.id);
				
				if(currentadd.displayText==null)
					currentadd.displayText="";
				
				// Display text is cut to 30 characters before the newline check. Text that is
				// exactly one newline is then sent as empty.
				if(currentadd.displayText.length()>30){
					currentadd.displayText =currentadd.displayText.substring(0, 30);
				}
				if(currentadd.displayText.equals("\n"))
					currentadd.displayText="";
				mHash.put(KEY_AD_TEXT,new MitrString(currentadd.displayText));
				parameter.put(KEY_AD_TEXT,currentadd.displayText);
				
				
				
			}else{
				// With no current ad, both the ad id and ad text are reported as the string "-1".
				mHash.put(KEY_AD_ID,new MitrString(-1+""));
				mHash.put(KEY_AD_TEXT,new MitrString(-1+""));
				
				parameter.put(KEY_AD_ID,-1+"");
				parameter.put(KEY_AD_TEXT,-1+"");
				
			}
			// Only a click count of exactly 0 gives "n". Any other value, negative included, is
			// logged as "y".
			if(clickonAdd==0){
				mHash.put(KEY_AD_CLICK,new MitrString("n"));
				parameter.put(KEY_AD_CLICK,"n");
			}else{
				mHash.put(KEY_AD_CLICK,new MitrString("y"));
				parameter.put(KEY_AD_CLICK,"y");
			}
			
			if(hint){
				mHash.put(KEY_HINT_CLICK,new MitrString("y"));
				parameter.put(KEY_HINT_CLICK,"y");
			}else{
				mHash.put(KEY_HINT_CLICK,new MitrString("n"));
				parameter.put(KEY_HINT_CLICK,"n");
			}
			mHash.put(KEY_DEVICE_ID,new MitrString(ReferenceWrapper.phoneId));
			parameter.put(KEY_DEVICE_ID,ReferenceWrapper.phoneId);
			mHash.put(KEY_ATTEMPTS,new MitrInteger(attempt));
			parameter.put(KEY_ATTEMPTS,""+attempt);
			mHash.put(KEY_THEME_NAME,new MitrString(hangMan.theme));
			parameter.put(KEY_THEME_NAME,hangMan.theme);
			// game_type 0 prefixes the level with "CL-" and every other value uses "DP-". For
			// example, currentLevel 3 with type 0 gives "CL-3".
			if(ref.game_type==0){
				mHash.put(KEY_LEVEL,new MitrString("CL-"+ReferenceWrapper.currentLevel));
				parameter.put(KEY_LEVEL,"CL-"+ReferenceWrapper.currentLevel);
			}else {
				mHash.put(KEY_LEVEL,new MitrString("DP-"+ReferenceWrapper.currentLevel));
				parameter.put(KEY_LEVEL,"DP-"+ReferenceWrapper.currentLevel);
			}
			
			
			// When sc is null, all six session, all-time and streak keys are left out of both
			// maps. When sc is present but gc is null, the all-time win, played and streak entries
			// are set to 1024.
			if(sc!=null){
				mHash.put(KEY_CURRENT_SESSION_WIN,new MitrInteger(sc.Total_Games_Win));
				mHash.put(KEY_CURRENT_SESSION_PLAYED,new MitrInteger(sc.Total_Games_Played));
				parameter.put(KEY_CURRENT_SESSION_WIN,""+sc.Total_Games_Win);
				parameter.put(KEY_CURRENT_SESSION_PLAYED,""+sc.Total_Games_Played);
				
				if(gc!=null){
					mHash.put(KEY_ALL_TIME_WIN,new MitrInteger(gc.Total_Games_Win));
					mHash.put(KEY_ALL_TIME_PLAYED,new MitrInteger(gc.Total_Games_Played));
					
					parameter.put(KEY_ALL_TIME_WIN,""+gc.Total_Games_Win);
					parameter.put(KEY_ALL_TIME_PLAYED,""+gc.Total_Games_Played);
					
				}
				else{
					mHash.put(KEY_ALL_TIME_WIN,new MitrInteger(1024));
					mHash.put(KEY_ALL_TIME_PLAYED,new MitrInteger(1024));
					
					parameter.put(KEY_ALL_TIME_WIN,""+1024);
					parameter.put(KEY_ALL_TIME_PLAYED,""+1024);
					
				}
				mHash.put(KEY_CURRENT_STREAK,new MitrInteger(sc.Continuos_win));
				parameter.put(KEY_CURRENT_STREAK,""+sc.Continuos_win);
				
				if(gc!=null){
					mHash.put(KEY_ALL_TIME_STREAK,new MitrInteger(gc.Continuos_win));
					parameter.put(KEY_ALL_TIME_STREAK,""+gc.Continuos_win);
					
				}
				else{
					mHash.put(KEY_ALL_TIME_STREAK,new MitrInteger(1024));
					parameter.put(KEY_ALL_TIME_STREAK,""+1024);
					
				}
			}
			mHash.put(KEY_SESSION_WORD_COUNT,new MitrInteger((ReferenceWrapper.count_wordsplayed_daily_and_classic_for_current_session)));
			parameter.put(KEY_SESSION_WORD_COUNT,""+(ReferenceWrapper.count_wordsplayed_daily_and_classic_for_current_session));
			
			
			mHash.put(KEY_DAILYPACK_CLICK_POSITION,new MitrString(dailyPackclickedAt));
			parameter.put(KEY_DAILYPACK_CLICK_POSITION,dailyPackclickedAt);
			
			mHash.put(KEY_DEVICE_NAME,new MitrString(ReferenceWrapper.deviceName));
			parameter.put(KEY_DEVICE_NAME,ReferenceWrapper.deviceName);
			
			mHash.put(KEY_GLOBAL_WORD_PLAYED,new MitrInteger((ReferenceWrapper.count_wordsplayed_daily_and_classic_across_sessions)));
			parameter.put(KEY_GLOBAL_WORD_PLAYED,""+(ReferenceWrapper.count_wordsplayed_daily_and_classic_across_sessions));
			
			// The login flag is always 0 here, and the access token entry below is always an empty
			// string.
			mHash.put(KEY_IS_FB_LOGIN,new MitrInteger(0));
			parameter.put(KEY_IS_FB_LOGIN,"0");
			
			// The score vector goes only into the network hashtable. The Flurry map has no entry
			// for it.
			mHash.put(KEY_USER_SCORE_VECTOR,userScoreVec);
			
			mHash.put(KEY_FACEBOOK_ACCESS_TOKEN,new MitrString(""));
			parameter.put(KEY_FACEBOOK_ACCESS_TOKEN,"");
			
			// Joins orientation, width X height and layout type with colons. For example,
			// "portrait", 480 and 800 give "portrait:480X800:" followed by
			// GameScreenConfig.LAYOUT_TYPE.
			mHash.put(KEY_ORIENTATION,new MitrString(orientation+":"+screenWidth+"X"+screenHeight+":"+GameScreenConfig.LAYOUT_TYPE));
			parameter.put(KEY_ORIENTATION,orientation+":"+screenWidth+"X"+screenHeight+":"+GameScreenConfig.LAYOUT_TYPE);
			
			mHash.put(KEY_VERSION,new MitrString("1.2.1"));
			parameter.put(KEY_VERSION,"1.2.1");
			
			// The network call runs before the Flurry event, and both use the event name
			// "clientinfo".
			ReferenceWrapper.getNetworkOS().getGprsData("clientinfo", "clientinfo", mHash);

			FlurryAgent.logEvent("clientinfo", parameter);
		
	}
	
	/**
	 * Sends the stored ad-control tag and the hard-coded version string as a two-element vector.
	 * Records are read from the passed-in wrapper, not from the ref field.
	 */
	public void adControlRequest(ReferenceWrapper refence){
		
		MitrString tag = (MitrString) refence.getOs()
		.getRecordObject(
				"AdS_CONTROL_TAG");
		// On first use, the default tag is saved so that later calls send the persisted value
		// instead.
		if (tag == null) {
			tag = new MitrString("100");
			refence.getOs().addRecords(
					"AdS_CONTROL_TAG",
					new MitrString("100"));
		}
		
		MitrVector dataVec = new MitrVector();
		dataVec.addElement(new MitrString(tag.toString()));
		dataVec.addElement(new MitrString("1.2.1"));
		ReferenceWrapper.getNetworkOS().getGprsData("ADS_CONTROL", "ADS_CONTROL", dataVec);

	}
	
	/**
	 * Assembles the positional "update" request vector. Three stored tags, UPDATE, ADDTAG and
	 * NEW_SERVER_POPUP, are each defaulted and persisted when missing, as is TAG_RES further down.
	 */
	public void updateRequest(ReferenceWrapper refrence){
		
		MitrString tag = (MitrString) refrence.getOs()
		.getRecordObject(
				"UPDATE");
		if (tag == null) {
			tag = new MitrString("1001");
			refrence.getOs().addRecords(
					"UPDATE",
					new MitrString("1001"));
		}
		
		MitrString addTag = (MitrString) refrence.getOs()
		.getRecordObject(
				"ADDTAG");
		if (addTag == null) {
			addTag = new MitrString("1001");
			refrence.getOs().addRecords(
					"ADDTAG",
					new MitrString("1001"));
		}
		
		MitrString newServerTag = (MitrString) refrence.getOs()
		.getRecordObject(
				"NEW_SERVER_POPUP");
		
		if (newServerTag == null) {
			newServerTag = new MitrString("1001");
			refrence.getOs().addRecords(
					"NEW_SERVER_POPUP",
					new MitrString("1001"));
		}
		
		// The vector is positional. Adding, removing or reordering elements shifts what every
		// later slot carries.
		MitrVector dataVec = new MitrVector();
		dataVec.addElement(tag);
		dataVec.addElement(addTag);
		// An empty hashtable and an empty vector fill the third and fourth slots.
		dataVec.addElement(new MitrHashtable());
		dataVec.addElement(new MitrVector());
		
		Calendar cal= Calendar.getInstance();
		TimeZone tz= cal.getTimeZone();
		String timezone = tz.getID();
			
		// An empty string replaces a null ID, so the slot is always filled.
		if(timezone==null)
			timezone="";
		
		dataVec.addElement(new MitrString(timezone));
		dataVec.addElement(new MitrString(""));
		dataVec.addElement(new MitrString("1.2.1"));
		dataVec.addElement(newServerTag);
		dataVec.addElement(new MitrString(GameScreenConfig.LAYOUT_TYPE));
		
		MitrString resTag = (MitrString) refrence.getOs()
		.getRecordObject(
				"TAG_RES");
		
		if (resTag == null) {
			resTag = new MitrString("1001");
			refrence.getOs().addRecords(
					"TAG_RES",
					new MitrString("1001"));
		}
		
		dataVec.addElement(resTag);
		
		// The first-session flag and global score come from the ref field, even though records in
		// this method are read through the refrence parameter. The flag is "true" only when
		// session_count is exactly 1.
		dataVec.addElement(new MitrString(ref.session_count == 1?"true":"false"));
		
		// current global achievement score
		dataVec.addElement(new MitrInteger(ref.GLOBAL_SCORE));
		
		dataVec.addElement(new MitrString(""));
		
		ReferenceWrapper.getNetworkOS().getGprsData("update", "update", dataVec);
		
	}
	public void sendThemeLogs(MitrVector themeLogs){
    	MitrVector logsVec=new MitrVector();
		if(themeLogs!=null ){
			logsVec=themeLogs;
			
		}else{
			return;
		}
		
		
	}
	
	

	/**
	 * Looks up the page id, queries the fan count over HTTPS, and stores it as a display string
	 * under FACEBOOK_LIKE_COUNT.
	 */
	public void getLikeCount(){
        BufferedReader in = null;
        try {
                 // A page id saved in the record store takes priority over
                 // MyConfig.FACEBOOK_PAGE_ID.
                 MitrString pageidm =
                        (MitrString) ReferenceWrapper.getRef(null).getOs().getRecordObject("FACEBOOK_PAGE_ID");
                 String pageid = MyConfig.FACEBOOK_PAGE_ID;
                 if (pageidm != null)
                     pageid = pageidm.toString();

                 // Spaces in the query are pre-encoded as %20, and the page id is trimmed, so
                 // stray whitespace does not end up in the URI.
                 String likeCountUrl = "https://api.facebook.com/method/fql.query?format=JSON&query=" +
                   "SELECT%20fan_count" +
                   "%20from%20page" +
                   "%20where%20page_id=" + pageid.trim();
                 
                 
                 HttpClient client = new DefaultHttpClient();
                 HttpGet request = new HttpGet();
                 request.setURI(new URI(likeCountUrl));
                 HttpResponse response = client.execute(request);
                 in = new BufferedReader
                 (new InputStreamReader(response.getEntity().getContent()));
                 // The body is read line by line into one string, which drops the line breaks
                 // before parsing.
                 StringBuffer sb = new StringBuffer("");
                 String line;
                 while ((line = in.readLine()) != null) {
                	 sb.append(line);
                 }
                 in.close();
                 String page = sb.toString();
				 String count = null;

              	if(response!=null){
               final JSONArray rows;
				try {
					// The body must be a JSON array. An empty array makes getJSONObject(0) throw,
					// which the inner catch swallows, leaving the stored count unchanged.
					rows = new JSONArray(page);
					 System.out.println("JSONObject::: "+rows);
				
                 
                 if (rows != null) {
					final JSONObject row = rows.getJSONObject(0);
					 count = row.getString("fan_count");
                     // A fan_count of "250" is stored as "250 others like this.".
                     ReferenceWrapper.getRef(null).getOs().addRecords("FACEBOOK_LIKE_COUNT",
                                            new MitrString(count+" others like this."));
                 }
            	}catch (Exception e) {
	                 e.printStackTrace();
	             }
	            }
        } catch (Exception e) {
            // Any failure in the request or read is printed and swallowed, so callers see a normal
            // return whether or not the count was updated.
            e.printStackTrace();
        } finally {
            // Closes the reader on every path.
            if (in != null) {
				try {
						in.close();
				} catch (IOException e) {
						e.printStackTrace();
				}

            }
        }

	}
	
	public void setUserLike(){
	
	}
	
	/**
	 * Sends word count, achievement count and screen name. In the Flurry map, screenName + ""
	 * turns a null name into the text "null".
	 */
	public void sendShareMailLogs(int wordCount, int achievements, String screenName){
		MitrVector logs=new MitrVector();
		logs.addElement(new MitrInteger(wordCount));
		logs.addElement(new MitrInteger(achievements));
		logs.addElement(new MitrString(screenName));
		ReferenceWrapper.getNetworkOS().getGprsData("SHARE_MAIL_LOGS",
				"SHARE_MAIL_LOGS", logs);
		Map<String, String>  parameter = new HashMap<String, String>();
		parameter.put("Word Played", wordCount+"");
		parameter.put("Achievements", achievements+"");
		parameter.put("Screen Name", screenName+"");
		FlurryAgent.logEvent("SHARE MAIL LOGS", parameter);
		
		
	}
	
	/**
	 * Network order is OS release, device name, phone id. sendHelpViewLog uses the reverse order.
	 */
	public void sendReviewLogs(){
		MitrVector logs=new MitrVector();
		logs.addElement(new MitrString(Build.VERSION.RELEASE));
		logs.addElement(new MitrString(ReferenceWrapper.deviceName));
		logs.addElement(new MitrString(ReferenceWrapper.phoneId));
	
		ReferenceWrapper.getNetworkOS().getGprsData("REVIEW_LOGS",
				"REVIEW_LOGS", logs);
		
		Map<String, String>  parameter = new HashMap<String, String>();
		parameter.put("OS Version", Build.VERSION.RELEASE+"");
		parameter.put("Device Name", ReferenceWrapper.deviceName+"");
		parameter.put("Phone Id", ReferenceWrapper.phoneId+"");
		
		FlurryAgent.logEvent("REVIEW LOGS", parameter);
		
	}
	
	/**
	 * Network order is phone id, device name, OS release. The Flurry keys match those in
	 * sendReviewLogs.
	 */
	public void sendHelpViewLog(){
		MitrVector logs=new MitrVector();
		logs.addElement(new MitrString(ReferenceWrapper.phoneId));
		logs.addElement(new MitrString(ReferenceWrapper.deviceName));
		logs.addElement(new MitrString(Build.VERSION.RELEASE));
		
		ReferenceWrapper.getNetworkOS().getGprsData("HELP_VIEW_LOGS",
				"HELP_VIEW_LOGS", logs);
		
		Map<String, String>  parameter = new HashMap<String, String>();
		
		parameter.put("OS Version", Build.VERSION.RELEASE+"");
		parameter.put("Device Name", ReferenceWrapper.deviceName+"");
		parameter.put("Phone Id", ReferenceWrapper.phoneId+"");
		
			FlurryAgent.logEvent("HELP VIEW LOGS", parameter);
			
		
	}

	/**
	 * themelevelDetails needs at least four elements, and element 3 must be a MitrInteger or the
	 * cast throws. Elements are sent in the order 0, 1, 3, 2, followed by the screen name.
	 */
	public void sendAchievementMailLogs(MitrVector themelevelDetails, String screenName){
		 MitrVector logs=new MitrVector();
		 logs.addElement(themelevelDetails.elementAt(0));
		 logs.addElement(themelevelDetails.elementAt(1));
		 logs.addElement((MitrInteger)themelevelDetails.elementAt(3));
		 logs.addElement(themelevelDetails.elementAt(2));
		 logs.addElement(new MitrString(screenName));
		 
		 ReferenceWrapper.getNetworkOS().getGprsData("SHARE_ACHIVEMENT_LOGS",
					"SHARE_ACHIVEMENT_LOGS", logs);
		 
		 Map<String, String>  parameter = new HashMap<String, String>();
		 parameter.put("Theme Name", themelevelDetails.elementAt(0).toString());
		 parameter.put("Level Name", themelevelDetails.elementAt(1).toString());
		 parameter.put("No of Achievement", ((MitrInteger)themelevelDetails.elementAt(3)).intValue()+"");
		 parameter.put("Achievement Description", themelevelDetails.elementAt(2).toString());
		 parameter.put("Screen Name", screenName);
		 FlurryAgent.logEvent("SHARE ACHIVEMENT LOGS", parameter);
		
	}
	
	
	/**
	 * themeDetails needs at least six elements. Element 2 is skipped, and elements 3, 4 and 5 must
	 * be MitrInteger for the Flurry casts.
	 */
	public void sendStatsAchievementMailLogsOnTheme(MitrVector themeDetails, String screenName){
		 MitrVector logs=new MitrVector();
		 logs.addElement(themeDetails.elementAt(0));
		 logs.addElement(themeDetails.elementAt(1));
		 logs.addElement(themeDetails.elementAt(3));
		 logs.addElement(themeDetails.elementAt(4));
		 logs.addElement(themeDetails.elementAt(5));
		 logs.addElement(new MitrString(screenName));
		 
		 ReferenceWrapper.getNetworkOS().getGprsData("STATS_ACHIVEMENT_LOGS",
					"STATS_ACHIVEMENT_LOGS", logs);
		 Map<String, String>  parameter = new HashMap<String, String>();
		 parameter.put("Theme Name", themeDetails.elementAt(0).toString());
		 parameter.put("Level Name", themeDetails.elementAt(1).toString());
		 parameter.put("No of Achievement", ((MitrInteger)themeDetails.elementAt(3)).intValue()+"");
		 parameter.put("Word Count", ((MitrInteger)themeDetails.elementAt(4)).intValue()+"");
		 parameter.put("Streak", ((MitrInteger)themeDetails.elementAt(5)).intValue()+"");
		 parameter.put("Screen Name", screenName);
		 FlurryAgent.logEvent("STATS ACHIVEMENT LOGS", parameter);
		
		
		
	}
	
	/**
	 * Requests the current theme's background only when the cache has no entry for it.
	 */
	public void backgroundImageFetchingGprsCall(){
		
		ThemeHandler themeHandler = ref.getThemeHandler();
		String themeName = themeHandler.getCurrentThemeName();
		
		if(ref.backgrounfImage.get(themeName+".jpg")==null){
		// The cache lookup keeps spaces in the name, but the request name uses underscores. For
		// example, theme "Sea Life" checks "Sea Life.jpg" and requests "Sea_Life.jpg".
		String name = themeName.replace(' ', '_');
		Log.e("BACKGROUND", name);
		
			MitrVector requestVec = new MitrVector();
	        requestVec.addElement(new MitrString(name+".jpg"));
	        requestVec.addElement(new MitrString(GameScreenConfig.LAYOUT_TYPE));  // layout type of the current screen
	        ReferenceWrapper.getNetworkOS().getGprsData("RES", "RES", requestVec);
		}
		
	}
	
	/**
	 * Sends the device time zone ID only while no "upgrade" record exists. This method does not
	 * write that record itself.
	 */
	public void upgradeFacebookAccesTokenRequest(){
		if(ref.getOs().getRecordObject("upgrade")==null){			
			Calendar cal= Calendar.getInstance();
			TimeZone tz= cal.getTimeZone();
			String timezone = tz.getID();
				
			if(timezone==null)
				timezone="";
	
	        MitrVector upgradationDataVec=new MitrVector();
	        upgradationDataVec.addElement(new MitrString(timezone));
	        ReferenceWrapper.getNetworkOS().getGprsData("upgrade", "upgrade", upgradationDataVec);
			}

	}
	
	/**
	 * Reports login details along with SDK level, device name and phone id.
	 */
	public void sendFBLogs(String facebook_uid, String accessToken, String gender, String birthdate, String location, MitrVector userinfo){
	
		MitrVector userInfo=new MitrVector();
		Map<String, String>  parameter = new HashMap<String, String>();
		
		// A non-null userinfo is sent as-is, and then the Flurry map gets none of the uid, gender,
		// birthdate or location entries. Otherwise the four strings are wrapped in that order.
		if(userinfo!=null)
			userInfo=userinfo;
		
		else{

			userInfo.addElement(new MitrString(facebook_uid));
			userInfo.addElement(new MitrString(gender));
			userInfo.addElement(new MitrString(birthdate));
			userInfo.addElement(new MitrString(location));
			
			parameter.put("Facebook Uid", facebook_uid);
			parameter.put("Gender", gender);
			parameter.put("Birthdate", birthdate);
			parameter.put("location", location);
		}
		
		MitrVector logs=new MitrVector();
		// The integer API level is sent as text, for example 19 becomes "19".
		int version = Build.VERSION.SDK_INT;
		logs.addElement(new MitrString(version+""));
		logs.addElement(new MitrString(ReferenceWrapper.deviceName));
		logs.addElement(new MitrString(ReferenceWrapper.phoneId));
		// The user-info vector is nested as the fourth element, not flattened into logs.
		logs.addElement(userInfo);
	
		ReferenceWrapper.getNetworkOS().getGprsData("FACEBOOK_LOGS",
				"FACEBOOK_LOGS", logs);
		
		parameter.put("Version", version+"");
		parameter.put("Device Name", ReferenceWrapper.deviceName);
		parameter.put("Device Id", ReferenceWrapper.phoneId);
		
		FlurryAgent.logEvent("FACEBOOK LOGS", parameter);
		
	}
	
	/**
	 * Sends phone id, device name and the message. A null id or name becomes an empty string, so
	 * each slot always holds a MitrString.
	 */
	public void sendLog(String message){
		String phoneID = ReferenceWrapper.phoneId;
		if(phoneID==null)
		phoneID="";
		String phonename = ReferenceWrapper.deviceName;
		if(phonename==null)
		phonename="";
		MitrVector mvec = new MitrVector();
		
		mvec.addElement(new MitrString(phoneID));
		mvec.addElement(new MitrString(phonename));
		mvec.addElement(new MitrString(message));
		ReferenceWrapper.getNetworkOS().getGprsData("fb_LOGS",
				"fb_LOGS", mvec);
		
	}
	
	/**
	 * Sends a one-element vector holding the fixed marker "Popup_Android".
	 */
	public void facebookLikeLogs(){
		MitrVector vec = new MitrVector();
		vec.addElement(new MitrString("Popup_Android"));
		
		ReferenceWrapper.getNetworkOS().getGprsData("FB_LIKES_LOGS",
				"FB_LIKES_LOGS", vec);
		
	}
	

	private MitrVector getScoreVec(ScoreStruct scoreStruct){
		MitrVector scoreVec=new MitrVector();
		scoreVec.addElement(new MitrInteger(scoreStruct.Total_Games_Played));
		scoreVec.addElement(new MitrInteger(scoreStruct.Total_Games_Win));
		scoreVec.addElement(new MitrInteger(scoreStruct.Continuos_win));
		scoreVec.addElement(new MitrInteger(scoreStruct.score));
		scoreVec.addElement(new MitrInteger(scoreStruct.achieveSreak));
		scoreVec.addElement(new MitrInteger(scoreStruct.goalStreak));
		scoreVec.addElement(new MitrInteger(scoreStruct.goalWin));
		scoreVec.addElement(new MitrInteger(scoreStruct.achieveWin));
		return scoreVec;
		
	}
	
}
