/*
 * Holds one shared set of cross-promotion state: app details, device identifiers, a storage
 * object, a network object and the vector of post data sent with each service request. On launch,
 * init takes the details from the app and saves them to SharedPreferences named after the package.
 * It then sets up scheduling the first time and requests popup data. When woken by an alarm,
 * setContext rebuilds the same state from those preferences. The "SCHE" storage record marks
 * whether the notification scheduler is on. showNotification shows content taken from
 * SchedulerData.
 */
package com.veltafen.android.crosspromotion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.Config;
import com.weltalin.mitr.j2me.framework.InitNetWork;
import com.weltalin.mitr.j2me.framework.InitStorage;
import com.veltafen.android.crosspromotion.callbacks.PromotionCallBacks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CrossPromotion {

	public static final String PROMOTION_SERVICE_IP = "http://promo.example:8080";
	public static final String PROMOTION_SERVICE_URL = "/promotionService/service";
	private static CrossPromotion instance = null; 
	
	
	private Context context;
	private InitStorage storageOS = null;
	private InitNetWork networkOS = null;
	/**
	 * -1 means no icon; SchedulerData copies this value and then returns no drawable.
	 */
	private int icon = -1; 
	private String appName;
	private String appVersion;
	/**
	 * Days added to the 17:mm trigger time when CustomScheduler arms the alarm; defaults to 1.
	 */
	private int durationInDays=1;
	private String packageName;
	private String deviceId ="";
	private String networkOperator = "";
	private MitrVector postData;
	int height=1;
	int width=1;
	
	private CrossPromotion(){
		
	}
	
	public static CrossPromotion getInstance(){
		if(instance == null){
			instance = new CrossPromotion();
		}
		return instance;
	}
	
	/**
	 * Rebuilds state from saved preferences rather than from arguments. setData must run first,
	 * because setPostData and the network setup read appName and the other fields it restores.
	 */
	public  void setContext(Context context) {
		this.context = context;
		// Initialize All Data Values
		setData();
		// Initialize PostData For Web Request
		setPostData();
		// Iniialize NetworkOS
		initialilzeNetwork();

		
	}
	
	private void initialilzeNetwork(){

		// The storage name is appName with spaces removed, and the provider authority is the
		// package name plus ".StoreProvider". appName must not be null here; setData defaults it
		// to "".
		PromotionCallBacks callBacks = new PromotionCallBacks();
		// Storage Object Initialization
		storageOS = new InitStorage(context,appName.replace(" ", ""), callBacks,context.getPackageName()+".StoreProvider");
		// Network Object Initilization
		networkOS = new InitNetWork(context, callBacks,getConfig(), appName, height,width, 1234,storageOS);
		
	}
	
	/**
	 * initialilzeNetwork must run before scheduleNotification, which reads storageOS. saveData
	 * persists the arguments so a later setContext call can restore them.
	 */
	public  void init(Context context,String appName,String appVersion,int height,int width,int icon,int durationInDays) {
		
		this.durationInDays=durationInDays;
		this.icon=icon;
		this.context = context;
		this.height=height;
		this.width = width;
		this.appName=appName;
		this.appVersion=appVersion;
		this.packageName = context.getPackageName();
		this.deviceId=getDeviceId(this.context);
		this.networkOperator = getNetworkOperator();
		// Storage Object
		initialilzeNetwork();
		// Set Data
		saveData();
		// get all the information post data 
		setPostData();
		
		// first Time call
		scheduleNotification();
		
		//Calling Pop response
		requestPopupData();
	}
	

	/**
	 * Height and width fall back to the current field values. The device id is read again from the
	 * device rather than from preferences.
	 */
	private void setData(){
		String packageName=context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		this.durationInDays =  preferences.getInt("durationInDays", 1);
		this.appName=preferences.getString("appName", "");
		this.appVersion=preferences.getString("appVersion", "");
		this.packageName=packageName;
		this.deviceId=getDeviceId(context);
		this.networkOperator= preferences.getString("networkOperator", "");
		this.height=preferences.getInt("height", height);
		this.width=preferences.getInt("width", width);
		this.icon=preferences.getInt("icon", -1);
		
		
	}

	/**
	 * packageName and deviceId are written here, but setData does not read them back.
	 */
	private void saveData(){
		String packageName=context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("durationInDays", this.durationInDays);
		editor.putString("appName", this.appName);
		editor.putString("appVersion", this.appVersion);
		editor.putString("packageName", packageName);
		editor.putString("deviceId", this.deviceId);
		editor.putString("networkOperator", this.networkOperator);
		editor.putInt("height", this.height);
		editor.putInt("width", this.width);
		editor.putInt("icon", this.icon);
		editor.commit();
		
		
	}
	
	/**
	 * Sends the post data through ServiceHandler under the operation name "getPopupData".
	 */
	private void requestPopupData() {
		ServiceHandler serviceHandler = new ServiceHandler("getPopupData",
				postData);
		serviceHandler.start();
	}

	private void scheduleNotification() {

		// On first run, the missing "FIRST_TIME" record leads to arming the alarm and creating
		// both "FIRST_TIME" and "SCHE", so the scheduler counts as on from then.
		if (storageOS.getRecordObject("FIRST_TIME") == null) {
			CustomScheduler.getCustomScheduler(context).setDaily();
			storageOS.addRecords("FIRST_TIME", new MitrString(""));
			storageOS.addRecords("SCHE", new MitrString(""));

		}

		// setLastTime
		Calendar now = Calendar.getInstance();
		System.out.println("Current time => " + now.getTime());

		// Each init stores today's date as LAST_TIME in dd-MMM-yyyy form. CustomReceiver formats
		// its own date the same way and compares the strings.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(now.getTime());
		Log.e("LAST_SAVE_OPEN_DATE", "" + formattedDate);
		String packageName = context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("LAST_TIME", formattedDate);
		editor.commit();

	}
	public Context getContext() {
		return context;
	}

	public InitStorage getStorageOs() {
		return storageOS;
	}

	private Config getConfig() {
		Config config = new Config();
		config.IP = PROMOTION_SERVICE_IP;
		config.URLPath = PROMOTION_SERVICE_URL;
		return config;
	}


	/**
	 * A null operator becomes an empty string so the post data never holds null here.
	 */
	private String getNetworkOperator() {
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		String networkOperator = telephonyManager.getNetworkOperator();
		if (networkOperator == null) {
			networkOperator = "";
		}
		return networkOperator;
	}

	/**
	 * Falls back from the telephony device id to Settings.Secure.ANDROID_ID, then to "simulator",
	 * when each is null or empty.
	 */
	public String getDeviceId(Context context) {

		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null || deviceId.equals("")) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

		}
		if (deviceId == null || deviceId.equals("")) {
			deviceId = "simulator";
		}
		return deviceId;
	}

	public MitrVector getPostData() {
		return postData;
	}

	private void setPostData() {
			// Six strings in a fixed order: app name, version, package, device id, network
			// operator and the default locale's language code.
			postData = new MitrVector();
			postData.addElement(new MitrString(this.appName));
			postData.addElement(new MitrString(this.appVersion));
			postData.addElement(new MitrString(this.packageName));
			postData.addElement(new MitrString(this.deviceId));
			postData.addElement(new MitrString(this.networkOperator));
			postData.addElement(new MitrString(Locale.getDefault().getLanguage()));
		
	}

	public InitNetWork getNetworkOS() {
		return networkOS;
	}

	public int getIcon() {
		return icon;
	}
	
	/**
	 * Re-arms the alarm after a restart only when CustomScheduler last saved SET_SCHEDULER as
	 * "ON".
	 */
	public void onReboot(Context context,Intent intent){
		
		String packageName=context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		String status=preferences.getString("SET_SCHEDULER", "");
		Log.e("RESTART PHONE ",  	""+status);
		if(status.equals("ON")){
			CustomScheduler.getCustomScheduler(context).setOnReboot();
		}
		
	}

	public int getDurationInDays() {
		return durationInDays;
	}


	public void showNotification(){
		// SET LINK
		Intent i = null;
		// The app-open action uses the launch intent of this package, and the link-open action
		// views SchedulerData's link.
		if (SchedulerData.getInstance().getAction() == SchedulerData.ACTION_APP_OPEN) {
		    i = context.getPackageManager()
			.getLaunchIntentForPackage(context.getPackageName());
		} else if (SchedulerData.getInstance().getAction() == SchedulerData.ACTION_LINK_OPEN) {
		    i = new Intent(Intent.ACTION_VIEW, Uri.parse(SchedulerData.getInstance().getLink()));
		}
		PendingIntent detailsIntent = PendingIntent.getActivity(context,
			0, i, 0);
		NotificationManager nm = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling and then notifying with the same id, 12, replaces any earlier promotion
		// notification instead of stacking a new one.
		nm.cancel(12);
		// Instantiate Notification with status bar icon, text and time to
		// issue
		Notification notification = new Notification(SchedulerData.getInstance().getIcon(), SchedulerData.getInstance().getHeader(),
			System.currentTimeMillis());
		
		// default sound, vibration and lights
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
		// the notification window
		CharSequence from = SchedulerData.getInstance().getHeader();
		CharSequence message = SchedulerData.getInstance().getMessage();
		
		notification.setLatestEventInfo(context, from, message,
			detailsIntent);
		// Sending Notification
		 nm.notify(12,notification);
	    }
	
	
	public void setOnScheduler(){
		// Arms the alarm only when "SCHE" is absent, so repeated calls do not re-arm it.
		if (storageOS.getRecordObject("SCHE") == null) {
			CustomScheduler.getCustomScheduler(context).setDaily();
			storageOS.addRecords("SCHE", new MitrString(""));

		}
	}
	
	//set off Scheduler
	public void setOffScheduler(){
		// Removing "SCHE" makes isSchedulerOn return false and lets setOnScheduler arm the alarm
		// again. CustomScheduler also saves "OFF" so onReboot will not re-arm it.
		storageOS.deleteRecordObject("SCHE");
		CustomScheduler.getCustomScheduler(context).setOffScheduler();
	}
	
	
	public boolean isSchedulerOn(){
		
		// The scheduler counts as on exactly when the "SCHE" record exists.
		if (storageOS.getRecordObject("SCHE") == null) {
			return false;
		}else{
			return true;
		}
	}
	
}
