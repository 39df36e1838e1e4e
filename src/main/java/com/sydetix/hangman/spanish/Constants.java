/*
 * Holds app-wide settings as mutable statics: alert switches, a daily reminder schedule, reminder
 * email texts, the daily pack size and a few flags. Each setting has a built-in default.
 * Constructing Constants with an InitStorage overwrites them from the stored SIZE and UPDATESTRUCT
 * records, so values read before construction are the defaults.
 */
package com.sydetix.hangman.spanish;

import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.j2me.framework.InitStorage;

public class Constants {
	


	//SETTINGS
	public static boolean EMAIL_ALERT_STATUS = true;
	public static boolean SCREEN_ALERT_STATUS = true; 
	public static boolean APPICON_ALERT_STATUS = true;
	public static boolean SCHEDULING_STATUS = true;
	public static String SCHEDULING_START = "16:00";
	public static int SCHEDULING_DURATION = 1;
	public static String SCHEDULING_NEXT_WAKEUP = "16:00";
	public static int SCHEDULING_TIMES = 5;
	public static String EMAIL_FROM_TEXT = "mailer.example";
	public static String EMAIL_SUBJECT_TEXT = "Play hangman daily pack!";
	public static String EMAIL_BODY_TEXT = "Hangman todays pack is available, you may check yesterdays result if you played yesterday's daily pack. Thanks.";
	
	//to limit size of daily game pack
	public static int SIZE_OF_DAILY_GAME_PACK = 20;
	
	public static int SHOW_FEEDBACK_POPUP_AFTER = 8;
	
	public static boolean ONLY_FOCUS_ANIMATION = false;
	
	public static int SHOW_FIRST_N_WORDS = -1;
	
	public static boolean SEND_NETWORK_TIME_LOGS = true;
	
	
	/**
	 * Reads stored records by key and casts them. A missing SIZE record or a missing UPDATESTRUCT
	 * table leaves the matching defaults in place.
	 */
	public Constants(InitStorage os)
	{
		/*UPDATING SIZE*/
		MitrInteger packSize =(MitrInteger)os.getRecordObject("SIZE");
		if(packSize!=null){
			SIZE_OF_DAILY_GAME_PACK = packSize.intValue();
		}
		
		/*UPDATING SIZE*/
		
		
		/*UPDATING UPDATESTRUCT*/
		MitrHashtable mHash=(MitrHashtable)os.getRecordObject("UPDATESTRUCT");
		if(mHash!=null){
			MitrInteger networklogs = (MitrInteger) mHash.get("SEND_NETWORK_TIME_LOGS");
			if(networklogs!=null){
				// Any positive value turns the logs on, and zero or a negative value turns them
				// off. A missing key keeps the current value.
				if(networklogs.intValue()>0){
					SEND_NETWORK_TIME_LOGS = true;
				}else{
					SEND_NETWORK_TIME_LOGS = false;
				}
			}
			// Unlike the network-log and scheduling-status keys, this key and the app-icon,
			// schedule and email keys are read without a null check, so the table is expected to
			// contain them all.
			int screen_alert_status = ((MitrInteger)mHash.get("SCREEN_ALERT_STATUS")).intValue();
			// Zero means off, and any other value, negatives included, means on.
			if(screen_alert_status == 0)
				SCREEN_ALERT_STATUS=false;
			else
				SCREEN_ALERT_STATUS=true;
			int appicon_alert_status = ((MitrInteger)mHash.get("APPICON_ALERT_STATUS")).intValue();
			if(appicon_alert_status==0)
				APPICON_ALERT_STATUS=false;
			else
				APPICON_ALERT_STATUS=true;
			
			MitrInteger scheduling_status = (MitrInteger)mHash.get("SCHEDULING_STATUS");
			if(scheduling_status!=null){
				if(scheduling_status.intValue()==0){
					SCHEDULING_STATUS = false;
				}
				else
					SCHEDULING_STATUS = true;
			}
			SCHEDULING_START = ((MitrString)mHash.get("SCHEDULING_START")).toString();
			
			// The duration is stored as a string and parsed into the int field.
			String scheduling = ((MitrString)mHash.get("SCHEDULING_DURATION")).toString();
			SCHEDULING_DURATION = MitrInteger.parseInt(scheduling);
			
			SCHEDULING_NEXT_WAKEUP=((MitrString)mHash.get("SCHEDULING_NEXT_WAKEUP")).toString();
			
			String schdTime = ((MitrString) mHash.get("SCHEDULING_TIMES")).toString();
			SCHEDULING_TIMES = MitrInteger.parseInt(schdTime);
			int email_alert_status = ((MitrInteger)mHash.get("EMAIL_ALERT_STATUS")).intValue();
			if(email_alert_status==0)
				EMAIL_ALERT_STATUS=false;
			else
				EMAIL_ALERT_STATUS=true;
			EMAIL_FROM_TEXT = ((MitrString)mHash.get("EMAIL_FROM_TEXT")).toString();
			EMAIL_SUBJECT_TEXT = ((MitrString)mHash.get("EMAIL_SUBJECT_TEXT")).toString();
			EMAIL_BODY_TEXT = ((MitrString)mHash.get("EMAIL_BODY_TEXT")).toString();
		}
		
		/*UPDATING UPDATESTRUCT*/
	}
	
}
