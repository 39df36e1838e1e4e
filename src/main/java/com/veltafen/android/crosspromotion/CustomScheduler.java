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
	this.interval = 86400000 * 7L;
	Intent intent = new Intent(context, CustomReceiver.class);
	pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
		PendingIntent.FLAG_CANCEL_CURRENT);

    }

    public static CustomScheduler getCustomScheduler(Context context) {
	if (instance == null) {
	    instance = new CustomScheduler(context);
	}
	return instance;
    }

    public void setDaily() {
	int duration = CrossPromotion.getInstance().getDurationInDays();
	
	Calendar calWed = new GregorianCalendar();
	calWed.set(Calendar.HOUR_OF_DAY, 17);
	calWed.set(Calendar.MINUTE,getMinute());
	calWed.set(Calendar.SECOND, 0);
	
	long triggerAtTime = calWed.getTimeInMillis() + (86400000L * duration);
	Log.e("CALENDER TIME::::::::", ""+calWed.getTimeInMillis());
	Log.e("DAILY_TRIGGER____TIME::::::::", "" + triggerAtTime);
	setAlarm(triggerAtTime);
	saveData();
    }

    private void saveData(){
    	String packageName = context.getPackageName();
		SharedPreferences p1 = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p1.edit();
		editor.putString("SET_SCHEDULER", "ON");
		Calendar calWed = new GregorianCalendar();
		int day = calWed.get(Calendar.DAY_OF_MONTH);
    	int month = calWed.get(Calendar.MONTH);
    	int year = calWed.get(Calendar.YEAR);
    	editor.putInt("DAY", day);
    	editor.putInt("MONTH", month);
    	editor.putInt("YEAR", year);
    	editor.commit();
    	
    }
    
    private void setAlarm(long triggerAtTime){
    	am.set(0, triggerAtTime, pendingIntent);
    }
    
    public void setOnReboot(){
    	int duration = CrossPromotion.getInstance().getDurationInDays();
    	String packageName = context.getPackageName();
		SharedPreferences p1 = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		int day = p1.getInt("DAY", 0);
    	int month = p1.getInt("MONTH",0);
    	int year = p1.getInt("YEAR", 0);
    	
    	Calendar calWed = new GregorianCalendar();
    	calWed.set(Calendar.HOUR_OF_DAY, 17);
    	calWed.set(Calendar.MINUTE,getMinute());
    	calWed.set(Calendar.SECOND, 0);
    	calWed.set(Calendar.DAY_OF_MONTH,day);
    	calWed.set(Calendar.MONTH,month);
    	calWed.set(Calendar.YEAR,year);
    	

		long triggerAtTime = calWed.getTimeInMillis() + (86400000L * duration);
		Log.e("REBOOT_TRIGGER____TIME::::::::", "" + triggerAtTime);
		setAlarm(triggerAtTime);
		saveData();
    }
    
    public void setOffScheduler(){
    	String packageName = context.getPackageName();
		SharedPreferences p1 = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p1.edit();
		editor.putString("SET_SCHEDULER", "OFF");
		editor.commit();
    	am.cancel(pendingIntent);
    }

    public void setOneTimeAlarm() {
	am.set(0, System.currentTimeMillis() + 5000, pendingIntent);
    }

    public void setRepeatingAlarm() {
	am.setRepeating(0, System.currentTimeMillis() + 5000, 5000,
		pendingIntent);
    }
   
    public int getMinute(){
    	Random random = new Random();
    	int randomNumber = random.nextInt(60);
    	return randomNumber;
    }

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
