/*
 * Holds the shared state of the Hangman app as a single instance from getRef, which builds local
 * storage (InitStorage) and then the network layer (InitNetWork). After that it loads counters,
 * themes, scores and the session count from records stored under string keys, and writes each one
 * back when it changes. Handlers for themes, scores, achievements, ads and packs are created on
 * first use and reused, each given this object. Order matters: storage must exist before any
 * record, theme or network call is used, and getExitDisplayMessage needs an activity from
 * setClassicScreen. The class also counts days between dates and picks server popups from the
 * number of words played this session.
 */
package com.sydetix.hangman.spanish;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.Config;
import com.weltalin.mitr.j2me.framework.InitNetWork;
import com.weltalin.mitr.j2me.framework.InitStorage;
import com.sydetix.handler.AchievementHandler;
import com.sydetix.handler.AdHandler;
import com.sydetix.handler.PackHandler;
import com.sydetix.listener.NetworkListener;
import com.sydetix.listener.StructListener;
import com.sydetix.struct.ScoreStruct;
import com.sydetix.themes.management.MyThemeHandler;
import com.sydetix.themes.management.NewThemeHandler;
import com.sydetix.themes.management.ThemeHandler;
import com.sydetix.word.management.Theme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;

public class ReferenceWrapper {
	/**
	 * ads_type takes one of these values once a stored adsControl record is read, and stays 0 when
	 * no record exists.
	 */
	public static final int ADS_SELF=1;
	public static final int ADS_OTHER=2;
	public static int ads_type=0;
	
	private GameScreenBase gameClassic;
	/**
	 * Static, so getNetworkOS can return the network layer without an instance; setNetworkOS fills
	 * it during construction.
	 */
	static InitNetWork networkOS;
	public InitStorage os;
	public InitNetWork nt;
	/**
	 * Loaded from the RES_HASH record and replaced by an empty table when none is stored, so it is
	 * not null after construction.
	 */
	public MitrHashtable backgrounfImage;

	public Logger logger;
	public ThemeHandler themeHandler;
	public MyThemeHandler mythemeHandler;
	public NewThemeHandler newthemeHandler;
	public Theme theme;
	public static ScoreHandler scoreHandler;
	public AchievementHandler acHandler;
	public AdHandler adHandler;
	public PackHandler packHandler;
	
	/**
	 * Number of app starts so far, this one included, set by initDayPack; it also rotates the exit
	 * message.
	 */
	public int session_count=0;
	
	public int height=0;
	public int width=0;

	public int screenHeight=0;
	public int screenWidth=0;

	/**
	 * The current-session pair is zeroed in intialize and never stored; the across-sessions pair
	 * is persisted by setDailyClassicCombinedScore.
	 */
	public static int count_wordsplayed_daily_and_classic_for_current_session=0;
	public static int count_wordscorrect_daily_and_classic_for_current_session=0;
	
	public static int count_wordsplayed_daily_and_classic_across_sessions=0;
	public static int count_wordscorrect_daily_and_classic_across_sessions=0;
	public static int count_classic_achievements=0;
	
	public static int wordPlayCount=0;
	
	public static int currentLevel=0;
	
	private String facebookHandle;
	private String facebookAuthToken;
	public static String phoneId=null;
	public static String deviceName=null;
	
	public boolean isUserLikedHangman;
	public boolean showNewClassicGame=false;
	public boolean showReviewPopup=false;
	public int checkForClick=1;
	public static String userName;
	public static String userAgent=null;
	public static boolean dataHasBeenUpdated=false;
	public static boolean isshowReviewPopup=false;
	public static boolean isshowGlobalScore=false;
	public static Hashtable restoreKeyPressedClassic=new Hashtable();
	public static Hashtable restoreRightKeyPressedClassic=new Hashtable();
	public static int appStartTime=0;
	public static int appEndTime=0;
	
	public static String facebookNameOfUser="";
	public static AdRequest adRequest=null;
	public static AdView adView=null;
	public static int restoreIndexClassic;
	/**
	 * True only right after a getRef call that created the instance, false after every later call.
	 */
	static boolean isreInitlaize=false;	
	/**
	 * extraWorkForHangmanInitializtion must run first because it creates the storage that
	 * intialize reads from.
	 */
	public ReferenceWrapper( Activity activity){
		extraWorkForHangmanInitializtion(activity);
		
		intialize(activity);
	}
	

	
	/**
	 * Sets up storage, with the upgrade cleanup before any other record is read, and resets the
	 * four GameScreenBase score factors to 1. It then reads the screen size and builds the network
	 * layer. Last it loads images, counters, device identity, the ad setting and the session
	 * count. The jadid.txt asset supplies an integer for InitNetWork, and 1234 is kept only when
	 * reading it throws IOException.
	 */
	public void extraWorkForHangmanInitializtion(Activity activity) {
	
	
	
		GameScreenConfig.init(activity);
		os = new InitStorage(activity, "Hangman", new StructListener(), "com.sydetix.hangman.spanish.StoreProvider");
		// Runs before other reads so that, after an upgrade, they see the pruned store.
		onUpgarde();
		
		GameScreenBase.scoreFactor=1;
		GameScreenBase.scoreFactorForDictionary=1;
		GameScreenBase.scoreFactorForDefaultDailyTheme=1;
		GameScreenBase.scoreFactorForKids=1;

		Config config = new Config();
		config.IP=MyConfig.SERVICE_IP;
		config.URLPath=MyConfig.SERVICE_URLPath;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 screenHeight = displaymetrics.heightPixels;
		 screenWidth = displaymetrics.widthPixels;

		
		int jadidInt=1234;
		
		try {
			String jadid=getResourceData("jadid.txt",activity);
			jadidInt= MitrInteger.parseInt(jadid);
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		
		InitNetWork nt = new InitNetWork( activity, new NetworkListener(this), config, "Hangman",screenHeight, screenWidth, jadidInt, os);
		this.nt = nt;
		height = screenHeight;
		width = screenWidth;
		backgrounfImage=(MitrHashtable)os.getRecordObject("RES_HASH");
		if(backgrounfImage==null){
			Log.e("BACKGROUND+++++","NULL");
			backgrounfImage=new MitrHashtable();
		}else{
			Log.e("BACKGROUND+++++","NOT NULL");
		}
		setNetworkOS(nt);
		getDailyClassicCombinedScore();
		
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Both identifiers fall back to "Not Found", so they are not null after construction.
		phoneId = telephonyManager.getDeviceId();
		if(phoneId == null){
			phoneId = "Not Found";
		}
		deviceName = Build.MODEL;
		if(deviceName == null){
			deviceName = "Not Found";
		}
		
		wordPlayCount=0;
		// Sends the ad control request, then applies the adsControl value already stored: "Other"
		// selects ADS_OTHER, any other stored string ADS_SELF, and no record leaves ads_type
		// unchanged.
		getLogger().adControlRequest(this);
		MitrString ads=(MitrString)os.getRecordObject("adsControl");
		if(ads!=null){
			if(ads.toString().equals("Other"))
				ads_type=ADS_OTHER;
			else
				ads_type=ADS_SELF;
		}
		
		
		
		
		// Runs once per construction, so each new instance counts as a new session.
		initDayPack();

		getLogger().upgradeFacebookAccesTokenRequest();
		
	}
	
	/**
	 * When StoreProvider flags an upgrade, the GLOBAL_HASH record is read, the whole store is
	 * deleted, and that record alone is written back. Records such as FEED_BACK or SESSION_COUNT
	 * start empty afterwards. Clearing the flag keeps this from running again until the next
	 * upgrade.
	 */
	public void onUpgarde(){
		os.getRecordObject("GLOBAL_HASH");
		if(StoreProvider.onupgrade)
		{
			MitrHashtable scoreHash=(MitrHashtable)os.getRecordObject("GLOBAL_HASH");
			os.deleteStore();
			os.addRecords("GLOBAL_HASH", scoreHash);
			StoreProvider.onupgrade=false;
		
		}
	}

	public int getHeight()
	{
		return height;
	}


	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Reads an asset fully in 1000-byte chunks and decodes it with the platform default charset.
	 * An asset that cannot be opened gives null because that exception is caught, while a read
	 * error propagates as IOException after the stream is closed.
	 */
	protected String getResourceData(String resName,Activity activity) throws IOException  {
		  InputStream resourceStream = null;
		  try {
			resourceStream = activity.getAssets().open(resName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 if(resourceStream != null)
	     {
	      byte tempArr[] = new byte[1000];
	      ByteArrayOutputStream bos = new ByteArrayOutputStream(resourceStream.available());
	      int len = -1;
	      String tempString="";

	      // Read the data into the byte array
	      try {
	      while((len=resourceStream.read(tempArr)) != -1) {
	          bos.write(tempArr, 0, len);
	      }
	      } finally {
	    	  resourceStream.close();
	      }
	      tempString = new String(bos.toByteArray());
	      return tempString;
	     }
	     else
	      return null;
	    }
	
	/**
	 * Increments and persists SESSION_COUNT: no record gives 1, and a stored 4 gives 5.
	 */
	public void initDayPack(){
		MitrInteger ses=(MitrInteger)os.getRecordObject("SESSION_COUNT");	
		if(ses==null)
		{
			ses=new MitrInteger(1);
			session_count=ses.intValue();
			os.addRecords("SESSION_COUNT", ses);
		}
		else{
			int sessionNewCount=ses.intValue();
			sessionNewCount++;
			session_count=sessionNewCount;
			os.addRecords("SESSION_COUNT", new MitrInteger(sessionNewCount));
		}
	}
	
	/**
	 * Resets the word counters, reloads the cross-session ones from the store, then loads themes.
	 * The level is taken from the first entry of themesInfo, which must exist.
	 */
	public void intialize(Context context){
		count_wordsplayed_daily_and_classic_for_current_session=0;
		count_wordscorrect_daily_and_classic_for_current_session=0;
		
		count_wordsplayed_daily_and_classic_across_sessions=0;
		count_wordscorrect_daily_and_classic_across_sessions=0;
		// Reloads the across-sessions counters just zeroed. If the record is missing or has fewer
		// than three entries, the zeros and the current achievement count are written instead.
		getDailyClassicCombinedScore();
		new Messages();
		themeHandler = new ThemeHandler(this);
		
		MyThemeHandler myThemeHandler=this.getMyThemeHandler();
		themeHandler.themes = myThemeHandler.getMyThemeVector(this,context);	
		currentLevel = ((MitrInteger)themeHandler.themesInfo.elementAt(0)).intValue();
		// Records the current theme and sub-theme indexes as the last played before the stored
		// list is loaded.
		themeHandler.lastPlayedGame = themeHandler.themeIndex;
		themeHandler.lastPlayedGameSubTheme = themeHandler.subThemeIndex;
		// init from storage
		themeHandler.initalizeLastPlayedVec();
		
		getGlobalScore();
		setDateTime();
	}

	/**
	 * Stores the identifier and header received from the network; until this runs they hold 0 and
	 * an empty string.
	 */
	public void setidFromNetwork(MitrInteger idVec, MitrString hdr) {
		id = idVec;
		header = hdr;
	}
	
	/**
	 * Builds a new banner that fills the given layout and requests an ad at once. The banner is
	 * held only by the layout, because the static adView and adRequest fields are not set here.
	 */
	public void getAdView(Activity context,FrameLayout layout) {
		final AdView adView = new AdView(context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		adView.setLayoutParams(ll);
		layout.addView(adView);
		AdRequest request=new AdRequest();
		adView.loadAd(request);
	}
	
	static ReferenceWrapper ref = null;
	public static void setRef(ReferenceWrapper inRef){
		ref = inRef;
	}
	public void setNetworkOS(InitNetWork inos){
		this.networkOS = inos;
	}
	public static InitNetWork getNetworkOS(){
		return networkOS;
	}
	
	/**
	 * Builds the instance on the first call with the given activity; later calls return it and
	 * ignore the argument.
	 */
	public static ReferenceWrapper getRef(Activity activity){
		if(ref == null){
			ref = new ReferenceWrapper(activity);
			isreInitlaize=true;
		}
		else
			isreInitlaize=false;
			
		return ref;
	}
	
	public InitStorage getOs(){
		return this.os;
	}
	int CLASSIC=0;
	int DAILY=1;
	/**
	 * Getting the classic game also sets game_type to CLASSIC.
	 */
	public GameScreenBase getGameClassic(){
		game_type=CLASSIC;
		return this.gameClassic;
	}	
	
	public void setGameClassic(GameScreenBase gameClassic){
		this.gameClassic=gameClassic;
	}
	
	public void setGameClassicNull(){
		this.gameClassic=null;
	}
	/**
	 * The stored vector holds words played, words correct and classic achievements at indexes 0 to
	 * 2.
	 */
	public void getDailyClassicCombinedScore()
	{
		MitrVector v=(MitrVector)os.getRecordObject("WORD_COUNTS_DAILY_CLASSIC");
		if((v==null) || (v!=null && v.size()<3))
		{
			setDailyClassicCombinedScore();
		}
		else
		{
			count_wordsplayed_daily_and_classic_across_sessions=((MitrInteger)v.elementAt(0)).intValue();
			count_wordscorrect_daily_and_classic_across_sessions=((MitrInteger)v.elementAt(1)).intValue();
			count_classic_achievements=((MitrInteger)v.elementAt(2)).intValue();
		}
	}
	
	public void setDailyClassicCombinedScore()
	{
		MitrVector v=new MitrVector();
		v.addElement(new MitrInteger(count_wordsplayed_daily_and_classic_across_sessions));
		v.addElement(new MitrInteger(count_wordscorrect_daily_and_classic_across_sessions));
		v.addElement(new MitrInteger(count_classic_achievements));
		os.addRecords("WORD_COUNTS_DAILY_CLASSIC", v);
	}
	
	/**
	 * Called once per finished word: both played counters rise, both correct counters rise only
	 * when correct is true, and the totals are stored at once.
	 */
	public void updateDailyClassicCombinedScore(boolean correct)
	{
		count_wordsplayed_daily_and_classic_for_current_session++;
		count_wordsplayed_daily_and_classic_across_sessions++;
		if(correct)
		{
			count_wordscorrect_daily_and_classic_for_current_session++;
			count_wordscorrect_daily_and_classic_across_sessions++;
		}
		setDailyClassicCombinedScore();
	}
	
	public int game_type;
	public void setGameType(int game_type)
	{
		this.game_type=game_type;
	}
	public int getGameType()
	{
		return this.game_type;
	}
	/**
	 * Cached copy of the GLOBAL_SC record. addGlobalScore adds to it and setGlobalScoreAfterLogin
	 * replaces it, and both write it back.
	 */
	public int GLOBAL_SCORE=0;
	public void getGlobalScore(){
		MitrInteger v=(MitrInteger)os.getRecordObject("GLOBAL_SC");
		if(v== null){
			GLOBAL_SCORE = 0;
		}else{
			GLOBAL_SCORE = v.intValue();
		}
	}
	
	
	public void addGlobalScore(int score){
		GLOBAL_SCORE += score;
		os.addRecords("GLOBAL_SC", new MitrInteger(GLOBAL_SCORE));
	}
	
	public void setGlobalScoreAfterLogin(int score){
		GLOBAL_SCORE = score;
		os.addRecords("GLOBAL_SC", new MitrInteger(GLOBAL_SCORE));
	}
	
	
	
	/**
	 * True until setStatusToShowFeedBack stores the FEED_BACK record; only whether that record
	 * exists matters.
	 */
	public boolean getStatusToShowFeedBack(){
		boolean returnVal = true;
		if(os.getRecordObject("FEED_BACK") != null){
			returnVal =false;
		}
		return returnVal;
	}
	
	/**
	 * Returns the score unchanged; ID has no effect on the result.
	 */
	public int getDisplayScore(int score,int ID){

return score;
	}
	public void setStatusToShowFeedBack(){
		os.addRecords("FEED_BACK", new MitrString("FEED_BACK"));
	}
	
	//=======================DATE AND TIME===================================
	public String getLevelString(int ctlevel){
		String	retval;
		switch(ctlevel){
		case 1:
			retval = "Thinker";
			break;

		case 3:
			retval = "Ultra";
			break;

		case 0:
			retval = "Relaxed";
			break;

		default:
			retval = "Maestro";
			break;
		}
		return retval;
	}
	
	 /**
	  * Counts days from date 1 to date 2, with months 1 to 12 used as indexes into numdays, where
	  * index 0 is a placeholder. The same month gives D2 minus D1. The same year adds the full
	  * months between plus daysOfBothMonth, so January 30 to March 2, 2023 gives 28 + 2 + 1 = 31.
	  * Across years it adds the whole years between, the rest of Y1 and the leading months of Y2,
	  * so December 30, 2023 to January 2, 2024 gives 2 + 1 = 3.
	  */
	 protected int daysDifference( int Y1 , int M1 , int D1 , int Y2 , int M2 , int D2){
		 	int y,m,totaldays=0;
	        MitrVector numdays=new MitrVector();
	        numdays.addElement(new MitrInteger(0));
	        numdays.addElement(new MitrInteger(31));    //Jan
	        numdays.addElement(new MitrInteger(28));    //Feb
	        numdays.addElement(new MitrInteger(31));    //Mar
	        numdays.addElement(new MitrInteger(30));    //Apr
	        numdays.addElement(new MitrInteger(31));	//May 
	        numdays.addElement(new MitrInteger(30));	//jun
	        numdays.addElement(new MitrInteger(31));	//jul
	        numdays.addElement(new MitrInteger(31));	//Aug
	        numdays.addElement(new MitrInteger(30));	//Sept
	        numdays.addElement(new MitrInteger(31));	//Oct
	        numdays.addElement(new MitrInteger(30));	//Nov
	        numdays.addElement(new MitrInteger(31));	//Dec
	        
	        if(Y1==Y2)
	        {
	            		if(leapyr(Y1)==1)
	            		numdays.setElementAt(new MitrInteger(29),2);
	            		if(M1==M2)
	            				totaldays+=D2-D1;
	            		else
	            		{		
	            			 	for(m=M1+1;m<M2;m++)
	            							totaldays+=((MitrInteger)numdays.elementAt(m)).intValue();
	                            totaldays+=daysOfBothMonth(M1,M2,D1,D2,numdays);
	            		}
	        }
	        else
	        {
	            		for(y = Y1 + 1; y < Y2; y++)
	            		{
	            			if(leapyr(y) == 1){ 
	            									totaldays += 366;
	            			} 
	            			else
	            			{
	            								totaldays += 365;
	            			}
	            		}
	            		// February is set from Y1 before counting the remaining months of the
	            		// first year and the rest of month M1, then set again from Y2 for the
	            		// leading months of the last year, so this order matters.
	            		y=Y1;
	            		if(leapyr(y) == 1)
	            			numdays.setElementAt(new MitrInteger(29),2);
	            		else
	            			numdays.setElementAt(new MitrInteger(28),2);
	            		for(m = (M1 + 1); m <= 12; m++)
	            					totaldays += ((MitrInteger)numdays.elementAt(m)).intValue();
	            		totaldays += daysOfBothMonth(M1,M2,D1,D2,numdays);
	            		y=Y2;
	           		if(leapyr(y) == 1)
	            			numdays.setElementAt(new MitrInteger(29),2);
	            		else
	            			numdays.setElementAt(new MitrInteger(28),2);
	            		for(m = (M2 - 1); m >= 1; m--)
	            					totaldays += ((MitrInteger)numdays.elementAt(m)).intValue();
	        }
	        return totaldays;   
	    }

	 /**
	  * Counts the days from D1 through the end of month M1 inclusive, plus D2 minus 1 for month
	  * M2. With D1 at 30 in a 31-day month and D2 at 2, that is 2 + 1 = 3. M2 is not read.
	  */
	 public int daysOfBothMonth(int M1,int M2,int D1,int D2,MitrVector numdays){
		 int i,totaldays=0;
		 int j,k;
			j = M1;
			for(i = D1; i <= ((MitrInteger)numdays.elementAt(j)).intValue(); i++)
			{
				totaldays++;
			}
			k = D2;
			for(i = k ; i > 1; i--)
			{
				totaldays++;
			}
			return totaldays;
	 }
	    
	 /**
	  * Returns 1 for a year divisible by 4, except a century not divisible by 400, and 0
	  * otherwise; so 2024 and 2000 give 1 and 1900 gives 0.
	  */
	 public int leapyr( int Y){
		 	int leap;
	        if(Y%4!=0)
	            leap=0;
	        else
	        {
	            leap=1;
	            if(Y%100==0 && Y%400!=0)
	                leap=0;
	        }
	        return leap;
	    }
	
	
	/**
	 * Stores today's day, month and year under LastUpdate; Calendar.MONTH counts January as 0.
	 */
	private void setDateTime(){
		MitrVector v=new MitrVector();
		Calendar cal = Calendar.getInstance();
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		v.addElement(new MitrInteger(date));
		v.addElement(new MitrInteger(month));
		v.addElement(new MitrInteger(year));
		
		os.addRecords("LastUpdate",v);
	}
	
	Activity activity = null;
	public void setClassicScreen(Activity activity){
		this.activity = activity;
	}
	public Activity getClassicScreen(){
		return this.activity;
	}
	
	/**
	 * sessionBreakCount stays 50 until NEW_SERVER_POPUP_DATA supplies a value, and
	 * newServerPopupData caches that record's popup list after the first read.
	 */
	int sessionBreakCount=50;
	MitrVector newServerPopupData=null;
	boolean isServerPopupShown=false;
	/**
	 * Null or empty lists are ignored, so a stored message list is never replaced by an empty one.
	 */
	public void setExitDisplayMessages(MitrVector v){
		if(v != null && v.size() > 0){
			os.addRecords("EXITMESSAGE",v);
		}
	}
	
	/**
	 * When nothing is stored it falls back to two built-in strings and stores them, reading them
	 * through the activity from setClassicScreen. The message rotates with the session: with two
	 * messages, session 3 picks index 1.
	 */
	public String getExitDisplayMessage(){
		MitrVector messageVec = (MitrVector)os.getRecordObject("EXITMESSAGE");
		if(messageVec == null || messageVec.size()==0){
			messageVec = new MitrVector();
			messageVec.addElement( new MitrString(activity.getResources().getString(R.string.exit_popup_display_message_first_string)));
			messageVec.addElement( new MitrString(activity.getResources().getString(R.string.exit_popup_display_message_second_string)) );
			setExitDisplayMessages(messageVec);
		}
		String messageText = messageVec.elementAt(session_count % messageVec.size()).toString();
		return messageText;
	}
	
	public AchievementHandler getAchievementHandler(Context context){	
		if(acHandler == null){
			acHandler = new AchievementHandler(this, context);
		}
		return acHandler;
	}
	
	/**
	 * scoreHandler must already be set, since it is read directly and not through getScoreHandler.
	 * Streak tiers 5, 10 and 20 add 1 to 3, and win tiers 5, 10, 25, 50 and 100 add 1 to 5, so a
	 * streak of 12 with 30 wins gives 2 + 3 = 5. The result holds theme name, level name,
	 * achievement description, achievement count, games played and streak, in that order.
	 */
	public MitrVector getThemeLevelDetails(String themename, Context context){

		ScoreStruct sc = scoreHandler.getScoreStruct(themename, true);
		String themeName = themename;
		String levelName = getLevelString(currentLevel);
		int numberOfAchievements = 0;
		int numberOfWordsGuessed = sc.Total_Games_Played;

		if (sc.Continuos_win >= 20)
			numberOfAchievements +=3;
		else if (sc.Continuos_win >= 10)
			numberOfAchievements +=2;
		else if (sc.Continuos_win >= 5)
			numberOfAchievements++;

		if (sc.Total_Games_Win >= 100)
			numberOfAchievements += 5;
		else if (sc.Total_Games_Win >= 50)
			numberOfAchievements += 4;
		else if (sc.Total_Games_Win >= 25)
			numberOfAchievements += 3;
		else if (sc.Total_Games_Win >= 10)
			numberOfAchievements += 2;
		else if (sc.Total_Games_Win >= 5)
			numberOfAchievements ++;

		String achievementDescription = getAchievementHandler(context).getNewAchievementDescription(context);
		MitrVector v = new MitrVector();
		v.addElement(new MitrString(themeName));
		v.addElement(new MitrString(levelName));
		v.addElement(new MitrString(achievementDescription));
		v.addElement(new MitrInteger(numberOfAchievements));
		v.addElement(new MitrInteger(numberOfWordsGuessed));
		v.addElement(new MitrInteger(sc.Continuos_win));

		return v;
	}
	
	/**
	 * Picks the popup at the stored SHOW_NEW_POPUP_COUNT index from element 2 of
	 * NEW_SERVER_POPUP_DATA, whose element 1 gives sessionBreakCount. Element 3 of each popup is
	 * the word count at which it shows. Returns null when nothing is due or every popup has been
	 * shown.
	 */
	public MitrVector newServerPopups() {
		MitrInteger i=null;
		if(i==null)
		{
			// Reads the static ref, so getRef must already have created the instance.
			i= ((MitrInteger)ReferenceWrapper.ref.getOs().getRecordObject("SHOW_NEW_POPUP_COUNT"));
			if(i==null)
			{
				i=new MitrInteger(0);
				ReferenceWrapper.ref.getOs().addRecords("SHOW_NEW_POPUP_COUNT",new MitrInteger(0));
			}
		}
		if(i!=null)
		{
			int count=i.intValue();

			if(newServerPopupData==null)
			{
				MitrVector data=(MitrVector)this.getOs().getRecordObject("NEW_SERVER_POPUP_DATA");

				if(data!=null) {
					sessionBreakCount=Integer.parseInt(((MitrString)data.elementAt(1)).toString());
					newServerPopupData=(MitrVector)data.elementAt(2);

				}
			}
			if(newServerPopupData!= null ){
				if(count<newServerPopupData.size()) {
					Log.e("sessionBreakCount",""+sessionBreakCount);
					Log.e("Count",""+ count);
					Log.e("Session_count",""+ session_count);
					Log.e("Word Play",""+ count_wordsplayed_daily_and_classic_for_current_session);
					Log.e("Size",""+ newServerPopupData.size());
					MitrVector v=(MitrVector)newServerPopupData.elementAt(count);
					int wordCountToShow=Integer.parseInt(((MitrString)v.elementAt(3)).toString());
					int breakSes=0; 
					// Reaching sessionBreakCount plus the word count clears the shown flag, so a
					// popup can appear even after another one was shown in this run.
					if(count_wordsplayed_daily_and_classic_for_current_session==sessionBreakCount+wordCountToShow)
					{
						isServerPopupShown=false;
						breakSes=-1;
					}
					Log.e("wordCountToShow",""+ wordCountToShow);
					// With sessionBreakCount 50 and a popup at 10 words, the popup shows at 10
					// words. The shown flag then stays set, so a next popup at 20 waits until 70
					// words, where the flag is cleared and sessionBreakCount becomes 70.
					if(count_wordsplayed_daily_and_classic_for_current_session==wordCountToShow && breakSes==0 ||
							count_wordsplayed_daily_and_classic_for_current_session==sessionBreakCount+wordCountToShow)
							{
								if(!isServerPopupShown)
								{
									if(count_wordsplayed_daily_and_classic_for_current_session==sessionBreakCount+wordCountToShow)
									{
										sessionBreakCount+=wordCountToShow;
									}
									Log.e("POPUP","POPUP SHOW");
									// Advancing and storing the index means each popup is returned
									// at most once, across runs as well.
									count++;
									ReferenceWrapper.ref.getOs().addRecords("SHOW_NEW_POPUP_COUNT",new MitrInteger(count));
									isServerPopupShown=true;
									return v;
								}
							}
				}

			}
		}
		return null;
	}
	
	
	/**
	 * Each getter from here on creates its handler on first use, passes this object to it, and
	 * returns the same instance afterwards. scoreHandler is static, so every instance shares it.
	 */
	public Logger getLogger(){
		if(logger == null){
			logger = new Logger(this);
		}
		return logger;
	}
	
	public ThemeHandler getThemeHandler(){
		if(themeHandler == null){
			themeHandler = new ThemeHandler(this);
		}
		return themeHandler;
	}
	
	public MyThemeHandler getMyThemeHandler(){
		if(mythemeHandler == null){
			mythemeHandler = new MyThemeHandler(this);
		}
		return mythemeHandler;
	}
	
	public NewThemeHandler getNewThemeHandler(){
		if(newthemeHandler == null){
			newthemeHandler = new NewThemeHandler(this);
		}
		return newthemeHandler;
	}
	
	public Theme getTheme(){
		if(theme == null){
			theme = new Theme(this);
		}
		return theme;
	}
	
	public ScoreHandler getScoreHandler(){
		if(scoreHandler == null){
			scoreHandler = new ScoreHandler(this);
		}
		return scoreHandler;
	}
	public AdHandler getAdHandler(){
		if(adHandler == null){
			adHandler = new AdHandler(this);
		}
		return adHandler;
	}
	
	public PackHandler getPackHandler(){
		if(packHandler==null){
			packHandler=new PackHandler(this);
		}
		return packHandler;
	}
	/**
	 * Returns true for null or empty data without touching the theme handler; otherwise the theme
	 * handler's storePushedTheme result decides whether the trial popup shows.
	 */
	public boolean handleThemeData(MitrVector v) {
		boolean showTrialPopup = true;
		if (v != null && v.size() > 0) {
			ThemeHandler th = getThemeHandler();
			showTrialPopup = th.storePushedTheme(v);
		}
		return showTrialPopup;
	}
	

	MitrInteger id=new MitrInteger(0);
	MitrString header=new MitrString("");
}
