/*
 * Arms and cancels one wake-up alarm whose PendingIntent broadcasts to CustomReceiver. A single
 * instance keeps the context from its first call. setDaily and setOnReboot both set the trigger to
 * 17:mm, where mm is a random minute, plus durationInDays days from CrossPromotion. setDaily
 * counts from today, while setOnReboot counts from the date saved by the last arming. saveData
 * records "ON" and that date, and setOffScheduler records "OFF".
 */
package com.veltafen.android.crosspromotion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class CustomScheduler {
    AlarmManager am;
    PendingIntent pendingIntent;
    private static CustomScheduler instance = null;
    Context context;
    int scheduledTimeHour = 5;
    int scheduledTimeMinute = 0;
    long interval;

    private CustomScheduler(Context context) {
	this.context = context;
	am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	this.interval = AlarmManager.INTERVAL_DAY * 7;
	Intent intent = new Intent(context, CustomReceiver.class);
	// FLAG_CANCEL_CURRENT replaces any matching PendingIntent, and setting an alarm with the same
	// PendingIntent replaces the earlier alarm, so at most one is pending.
	pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
		PendingIntent.FLAG_CANCEL_CURRENT);

    }

    public static CustomScheduler getCustomScheduler(Context context) {
	if (instance == null) {
	    instance = new CustomScheduler(context);
	}
	return instance;
    }

    /**
     * Called at 09:00 with duration 1 and minute 23, it fires tomorrow at 17:23. Called at 20:00,
     * the base is today's 17:23, already past, so it still fires tomorrow.
     */
    public void setDaily() {
	int duration = CrossPromotion.getInstance().getDurationInDays();
	
	Calendar calendar = new GregorianCalendar();
	calendar.set(Calendar.HOUR_OF_DAY, 17);
	calendar.set(Calendar.MINUTE,getMinute());
	calendar.set(Calendar.SECOND, 0);
	
	long triggerAtTime = calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * duration);
	Log.e("CALENDER TIME::::::::", ""+calendar.getTimeInMillis());
	Log.e("DAILY_TRIGGER____TIME::::::::", "" + triggerAtTime);
	setAlarm(triggerAtTime);
	saveData();
    }

    /**
     * Stores the arming date with the zero-based Calendar.MONTH value; setOnReboot sets it back
     * the same way, so the two stay consistent.
     */
    private void saveData(){
    	String packageName = context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SET_SCHEDULER", "ON");
		Calendar calendar = new GregorianCalendar();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
    	int month = calendar.get(Calendar.MONTH);
    	int year = calendar.get(Calendar.YEAR);
    	editor.putInt("DAY", day);
    	editor.putInt("MONTH", month);
    	editor.putInt("YEAR", year);
    	editor.commit();
    	
    }
    
    private void setAlarm(long triggerAtTime){
    	am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    }
    
    /**
     * Rebuilds the base time from the saved day, month and year. After a reboot the alarm keeps
     * the same offset from the last arming date, though with a newly drawn minute.
     */
    public void setOnReboot(){
    	int duration = CrossPromotion.getInstance().getDurationInDays();
    	String packageName = context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		int day = preferences.getInt("DAY", 0);
    	int month = preferences.getInt("MONTH",0);
    	int year = preferences.getInt("YEAR", 0);
    	
    	Calendar calendar = new GregorianCalendar();
    	calendar.set(Calendar.HOUR_OF_DAY, 17);
    	calendar.set(Calendar.MINUTE,getMinute());
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.DAY_OF_MONTH,day);
    	calendar.set(Calendar.MONTH,month);
    	calendar.set(Calendar.YEAR,year);
    	

		long triggerAtTime = calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * duration);
		Log.e("REBOOT_TRIGGER____TIME::::::::", "" + triggerAtTime);
		setAlarm(triggerAtTime);
		saveData();
    }
    
    public void setOffScheduler(){
    	String packageName = context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SET_SCHEDULER", "OFF");
		editor.commit();
    	am.cancel(pendingIntent);
    }

    public void setOneTimeAlarm() {
	// Fires once about five seconds from now.
	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pendingIntent);
    }

    public void setRepeatingAlarm() {
	// Fires about five seconds from now and then every five seconds.
	am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, 5000,
		pendingIntent);
    }
   
    /**
     * Returns a minute from 0 to 59.
     */
    public int getMinute(){
    	Random random = new Random();
    	return random.nextInt(60);
    }

    /**
     * Returns the next time at hourOfDay:minute, moved to tomorrow if that time today is already
     * past.
     */
    public Calendar getOnTimeChanged(int hourOfDay, int minute) {
	Calendar now = Calendar.getInstance();
	Calendar alarm = Calendar.getInstance();
	alarm.set(Calendar.HOUR_OF_DAY, hourOfDay);
	alarm.set(Calendar.MINUTE, minute);

	if (alarm.before(now)) {
	    // add one day if time has already past
	    alarm.add(Calendar.DAY_OF_MONTH, 1);
	}

	return alarm;
    }

}
