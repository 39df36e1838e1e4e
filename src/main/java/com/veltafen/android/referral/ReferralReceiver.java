/*
 * Handles an install-referrer broadcast: it hands the context to the CrossPromotion singleton and
 * checks that the extras can be unparceled. For the INSTALL_REFERRER action it saves the referrer,
 * data string and feature in preferences named after the package. It then starts a ServiceHandler
 * thread that posts those values, with the package name and device id, under the call name
 * "referral".
 */
package com.veltafen.android.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.veltafen.android.crosspromotion.CrossPromotion;
import com.veltafen.android.crosspromotion.ServiceHandler;

public class ReferralReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		CrossPromotion.getInstance().setContext(context);

		Log.e("REFERRAL RECEIVE=================", "YES");
		
		// Touching the extras forces them to be unparceled; a malformed bundle ends the receive here.
		try {
			Bundle receiverBundle = intent.getExtras();
		
			if (receiverBundle != null) {
				receiverBundle.containsKey(null);
			}
		} catch (Exception ex) {
			return;
		}

		// Only the Play install-referrer action is handled; any other action ends after the
		// context is set and the log line is written.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			
			String referrer = intent.getStringExtra("referrer");
			String feature = intent.getStringExtra("feature");
			String dataString = intent.getDataString();
			String packageName = context.getPackageName();

			SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Each missing extra is replaced by a fixed placeholder, so no null is stored; the
			// same placeholders go into the post data below.
			editor.putString("REFERRAL", (referrer == null) ? "Referal: Empty" : referrer);
			editor.putString("DATA", (dataString == null) ? "Data: Emtpy" : dataString);
			editor.putString("FEATURE", (feature == null) ? "feature: Emtpy" : feature);
			editor.commit();
			
			
			String deviceId  = CrossPromotion.getInstance().getDeviceId(context);
		
			// Element order is package name, referrer, feature, data string, device id; reordering
			// changes what each position carries in the request.
			MitrVector postData = new MitrVector();
			postData.addElement(new MitrString(context.getPackageName())); // package name
			postData.addElement(new MitrString((referrer == null) ? "Referal: Empty" : referrer)); // referer
			postData.addElement(new MitrString((feature == null) ? "feature: Emtpy" : feature)); // feature
			postData.addElement(new MitrString((dataString == null) ? "Data: Emtpy" : dataString)); // dataString
			postData.addElement(new MitrString((deviceId == null) ? "Data: Emtpy" : deviceId)); // device id
			
			ServiceHandler  referralHandler = new ServiceHandler("referral", postData); 
			// The request runs on the new thread, so onReceive returns without waiting for the
			// network.
			referralHandler.start();

		}
	}
}
