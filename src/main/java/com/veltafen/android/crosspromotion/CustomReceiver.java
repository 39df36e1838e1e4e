/*
 * Handles the promotion alarm: it first arms the next alarm, then rebuilds CrossPromotion from
 * saved preferences. It then calls the service with the post data. If the app was not opened
 * today, it asks for "getNotificationData"; otherwise it sends "logNotification".
 */
package com.veltafen.android.crosspromotion;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomReceiver extends BroadcastReceiver {


	NotificationManager nm;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("ALARAM", "DONE");
		CustomScheduler.getCustomScheduler(context).setDaily();
		String packageName = context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		String lastSavedTime = preferences.getString("LAST_TIME", "");
		Log.e("LAST_SAVE_OPEN_DATE", "" + lastSavedTime);

		Calendar now = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(now.getTime());
		Log.e("CURRENT_DATE", "" + formattedDate);
		
		CrossPromotion.getInstance().setContext(context);
		// LAST_TIME is saved in the same dd-MMM-yyyy form, so a plain string comparison tells
		// whether the app was opened today.
		if (lastSavedTime == null
				|| !formattedDate.equals(lastSavedTime)) {
			ServiceHandler serviceHandler = new ServiceHandler(
					"getNotificationData", CrossPromotion.getInstance().getPostData());
			serviceHandler.start();
		} else {
			ServiceHandler serviceHandler = new ServiceHandler(
					"logNotification", CrossPromotion.getInstance().getPostData());
			serviceHandler.start();
		}
		
	}

}
