/*
 * Shows one ad inside a caller's LinearLayout, either an AdMob banner or an ad from the ad
 * service, and rebuilds it on a one-second timer. A single shared instance comes from
 * getAdsHandler; its constructor stores the AdMob type in preferences and starts the ad-control
 * fetch. getAdLayout saves the container and IDs in fields and calls setAdLayoutFirst, which the
 * timer calls again every refreshInterval ticks. Service ads come from per-size AdsObject queues
 * through getAd, and a click on the container hands the shown ad to consumeClick, which removes it
 * from its queue and starts an Intent chosen by its action code.
 */
package com.sydetix.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrHashtable;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public	class  AdsHandler  {

	public static AdsHandler  adsHandler;
	public static Hashtable platCallNames       = new Hashtable();

	private static  final String CALLNAME_PLAT_ADS         = "platAds";
	private static  final String CALLNAME_PLAT_AD_LOGS     = "platAdLogs";
	private static  final String CALLNAME_PLAT_AD_REPORTS  = "platAdReports";

	private static boolean adLogging                = false;


	/**
	 * Static cache of one AdsObject per size key, filled lazily by getAdsObject; being static, it
	 * is shared by every AdsHandler and outlives any instance.
	 */
	public static Hashtable adsHashTable_SizeBased = new Hashtable();

	/**
	 * LARGE_ADV picks the IAB_MRECT size and the full-ad unit ID; any other size key gets the
	 * banner size and banner unit ID.
	 */
	public static String SMALL_ADV = "SMALL_ADV";
	public static String LARGE_ADV = "LARGE_ADV";	

	public  final static String AD_TYPE_IMAGE       = "image";
	public  final static String AD_TYPE_TEXT        = "text";
	public  final static String AD_TYPE_RICH_CONTENT = "richcontent";

	public static String AD_MOB              = "AD_MOB"; 
	public static String AD_SERVICE          = "AD_SERVICE";
	public static String AD_OTHER            = "AD_OTHER";
	
	private Activity activity;
	
	
	private String baseFetchURL  = "";

	private String baseAppName = "";

	private String adUrl;
	private String appName;

	/**
	 * Counted in timer ticks of one second; -1 stops setAd from starting the timer, and it must
	 * not be 0, since startTimer takes timerCount % refreshInterval.
	 */
	public int refreshInterval  = 10;

	private boolean  waitingForAds              = false;        
	private boolean  waitingForLogResponse      = false; //if a request is in waiting state

	private MitrHashtable waitingAdContainers = new MitrHashtable();

	private MitrVector  logVector             = new MitrVector();
	private MitrVector  reportVector          = new MitrVector();

	private String   version                  = "3.0";
	private Hashtable extraHashParam          = new Hashtable();

	private int      animationCount               = 1;

	/**
	 * Saved by getAdLayout so that setAdLayoutFirst can rebuild the ad from the timer with no
	 * arguments.
	 */
	LinearLayout adCont;
	String adSizeType;
	String adMobBannerAdID;
	String adMobFullAdID;
	String name;
	int webViewWidth;
	
	String ad_type;    


	static{
		// Each call name maps to itself, so the table is just a set of the known call names.
		platCallNames.put(CALLNAME_PLAT_ADS ,CALLNAME_PLAT_ADS);
		platCallNames.put(CALLNAME_PLAT_AD_LOGS,CALLNAME_PLAT_AD_LOGS);
		platCallNames.put(CALLNAME_PLAT_AD_REPORTS,CALLNAME_PLAT_AD_REPORTS);
	}



	public   AdsHandler(  Activity activity, String adUrl, String adControlUrl , String appName,String userId, String jadId )   {

		this.activity = activity;
		
		
		this.adUrl = adUrl;
		this.appName = appName;
		this.userId = userId;
		this.jadId = jadId;
		
		WebView webv = new WebView(activity);
		  WebSettings web = webv.getSettings();
		  
		 
        // A throwaway WebView supplies the device's default user agent for the ad-control request,
        // and creating it means the constructor must run on the UI thread.
        String userAgent = web.getUserAgentString();

		AdsControl adsControl = new AdsControl(adControlUrl + "?APN="  + appName ,userAgent ,activity
		);
		// AdMob shows until the ad-control answer comes; set before the fetch starts so the
		// answer is not overwritten.
		setAdsType(AD_MOB);
		adsControl.start();

	}
	/**
	 * Creates the shared instance on the first call; later calls ignore all their arguments, so
	 * the first caller's activity, URLs and IDs stay in use.
	 */
	public static AdsHandler  getAdsHandler( Activity activity, String adUrl,String adControlUrl , String appName, String userId, String jadId ){
		if (adsHandler == null){
			adsHandler  = new AdsHandler ( activity,adUrl,adControlUrl ,appName,userId,jadId
			);
		}

		return adsHandler;

	}


	/**
	 * Only AdsObjects created after this call get the new URL, because getAdsObject copies it into
	 * a profile once, when the object is first made; the same holds for setBaseAppName.
	 */
	public void setBaseFetchURL(String baseFetchURL) {
		this.baseFetchURL = baseFetchURL;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}


	public void setVersion(String version) {
		this.version = version;
	}

	public void setBaseAppName(String baseAppName) {
		this.baseAppName = baseAppName;
	}




	public void setAdsAnimationCount(int animationCount) {
		this.animationCount = animationCount;
	}

	public void addExtraParams(String  key, String value){
		extraHashParam.put(key, value);
	}


	public void removeExtraParams(String  key){
		extraHashParam.remove(key);
	}
	public String getExtraParams(String  key){
		return (String)extraHashParam.get(key);
	}



	public   MitrAdStruct getMitrAdStruct(){
		return null;  

	}


	/**
	 * Returns whether a click should be dispatched: action code 0 never is, and an ad whose action
	 * text is "richcontent" has its code rewritten to 7 and is not dispatched either; any other
	 * nonzero code returns true and goes to consumeClick, where codes without a case do nothing.
	 */
	private boolean actionToHandle(MitrAdStruct currentadd){

		boolean urlHandle = true;
		if (currentadd.actionInt == 0){
			urlHandle = false;
		} else {
			if (currentadd.action != null &&currentadd.action.equals("richcontent")){
				currentadd.actionInt = 7;
				urlHandle = false;
			}
		}

		return urlHandle;
	}





	/**
	 * Splits message at each separator, trimming every piece. Example: "a || b||c" with "||" gives
	 * "a", "b", "c"; a trailing separator adds a final empty piece, and a null message gives an
	 * empty vector.
	 */
	private MitrVector parseString (String message, String separator ) {
		MitrVector serverVector = new MitrVector ();
		if ( message != null ) {
			int index = 0;

			while ( index > -1 ) { 
				index = message.indexOf(separator);
				String serialMsg;
				if ( index > -1 ) 
					serialMsg = message.substring(0, index);
				else 
					serialMsg = message;                    
				serverVector.addElement(new MitrString ( serialMsg.trim() ) );                
				if ( index > -1 )
					message = message.substring(index + separator.length()) ;
			}
		}
		return serverVector;
	}

	/**
	 * Returns the cached AdsObject for a size key, or creates and caches one whose profile gets
	 * the current base URL and app name.
	 */
	public AdsObject getAdsObject (String imgSize){

		AdsObject adsObject = null; 


		if (adsHashTable_SizeBased.containsKey(imgSize)){
			adsObject = (AdsObject)adsHashTable_SizeBased.get(imgSize);
		} else {
			adsObject = new AdsObject(imgSize);
			AdsProfile adsProfile =  adsObject.getAdsProfile();
			adsProfile.setUrl(baseFetchURL);
			adsProfile.setAppName(baseAppName);
			adsHashTable_SizeBased.put(imgSize,adsObject);
		}
		return adsObject;
	}


	/**
	 * When urlHandle is true, removes the clicked ad from its size queue so it is not shown again,
	 * then acts on its code: 1 and 2 open adUrl in a viewer (1 with CLEAR_TOP), 3 sends a redirect
	 * request first and then opens it, 4 opens the dialer, and 5 and 6 read "||"-separated fields
	 * from adUrl.
	 */
	public void  consumeClick(MitrAdStruct currentadd,String imgSize,boolean urlHandle){

		if (urlHandle == true){
			AdsObject adsObject = getAdsObject(imgSize);
			adsObject.consumeAd(currentadd);

			switch (currentadd.actionInt){
			case 1:{
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse( currentadd.adUrl ));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				break;
			}
			case 2:{
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(currentadd.adUrl));
				activity.startActivity( intent );
				break;
			}
			case 3:{ //Ad tracking
				redirectRequest(currentadd.adUrl,adsObject.getAdsProfile().getAppName());

				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(currentadd.adUrl));
				activity.startActivity( intent );
				break;
			}
			case 4 : {
				Intent intent = new Intent("android.intent.action.DIAL");
				intent.setData(Uri.parse( currentadd.adUrl ));
				activity.startActivity(intent);
				break;
			}
			case 5 : {
				// adUrl holds number||port||body; it needs at least three pieces and a numeric
				// second piece, since Integer.parseInt runs on it. Example: "555||80||hello" opens
				// an SMS to 555 with body "hello".
				MitrVector smsInfoVec = parseString ( currentadd.adUrl, "||" );
				String smsNo  = ((MitrString) smsInfoVec.elementAt(0)).toString();
				String smsPort = ((MitrString) smsInfoVec.elementAt(1)).toString();
				int iPort = Integer.parseInt( smsPort );
				String smsBody = ((MitrString) smsInfoVec.elementAt(2)).toString();
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(smsNo)));
				intent.putExtra("sms_body", smsBody);
				activity.startActivity(intent);
				break;
			}

			case 6 : {
				// adUrl holds to||cc||bcc||subject||body, and each address goes into a one-element
				// array.
				MitrVector mailInfoVec = parseString ( currentadd.adUrl, "||" );
				String mailToStr  = ((MitrString) mailInfoVec.elementAt(0)).toString();
				String mailCCStr = ((MitrString) mailInfoVec.elementAt(1)).toString();
				String mailBCCStr = ((MitrString) mailInfoVec.elementAt(2)).toString();
				String mailSubStr = ((MitrString) mailInfoVec.elementAt(3)).toString();
				String mailBodyStr = ((MitrString) mailInfoVec.elementAt(4)).toString();



				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");


				i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailToStr});
				i.putExtra(Intent.EXTRA_CC, new String[]{mailCCStr});
				i.putExtra(Intent.EXTRA_BCC, new String[]{mailBCCStr});
				i.putExtra(Intent.EXTRA_SUBJECT, mailSubStr);
				i.putExtra(Intent.EXTRA_TEXT, mailBodyStr);
				activity.startActivity(Intent.createChooser(i, "Send mail..."));

				break;

			}


			default:
			}
		}

	}



	/**
	 * Asks for a network fetch before taking an ad whenever the queue for this size is at or near
	 * its end, so new ads can arrive before it runs out; the ad returned still comes from the
	 * current prebundled set or list, and may be null.
	 */
	public  MitrAdStruct getAd(String imgSize) //only an ad is returned
	{

		MitrAdStruct adReturn = null;
		AdsObject adsObject = getAdsObject(imgSize);

		if ( adsObject.moreAdsRequired()){
			this.makeRequest(adsObject.getAdsProfile(),imgSize);
		}


		adReturn = adsObject.getAd();

		return adReturn;  

	}


	/**
	 * Does nothing while waitingForAds is true; otherwise passes the screen's pixel height and
	 * width, the WebView user agent, the user and jad IDs and the size key to the shared FetchAds.
	 * It builds a WebView, so it must run on the UI thread.
	 */
	public  void   makeRequest( AdsProfile adsProfile,String adtype)	{
		if ( !waitingForAds)
		{

			FetchAds fetchAds = FetchAds.getFetchAds();


			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int  iDeviceHeight = displaymetrics.heightPixels;
			int  iDeviceWidth = displaymetrics.widthPixels;
			  WebView webv = new WebView(activity);
			  WebSettings web = webv.getSettings();
	        String userAgent = web.getUserAgentString();
			
			fetchAds.fecthAdsFromNetwork(activity, adUrl,
					adsProfile.getAppName(),
					iDeviceHeight,
					iDeviceWidth,
					userAgent,
					this.userId,
					this.jadId,adtype
			);


		}
	}


	private String userId ;

	private String jadId;
	
	/**
	 * Reports a tracked click through FetchAds.reDirect with the app name and WebView user agent;
	 * skipped while waitingForAds is true, and like makeRequest it needs the UI thread.
	 */
	public void redirectRequest(String  adUrl, String appName )	{
		if ( !waitingForAds)
		{
			FetchAds fetchAds = FetchAds.getFetchAds();

            DisplayMetrics displaymetrics = new DisplayMetrics();
			
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int  iDeviceHeight = displaymetrics.heightPixels;
			int  iDeviceWidth = displaymetrics.widthPixels;

			
			  WebView webv = new WebView(activity);
			  WebSettings web = webv.getSettings();
	        String userAgent = web.getUserAgentString();
	        
	        
			fetchAds.reDirect(activity,adUrl,appName, userAgent
			
			);
		}
	}



	/**
	 * Decodes the bytes with the platform default charset and wraps them in a centered div; a null
	 * resource or null data gives only the empty div, so the result is never an empty string.
	 */
	private String getStringContent(  MitrResource res)
	{
		String strContent = "";

		if ( res != null ) {
			byte[] data = res.getData();
			if ( data != null )
				strContent  =  new String(data);
		}

		strContent= "<div align=\"center\">\n" + strContent;
		strContent += "</div>\n";

		return strContent;

	}


	public void setRichAdWidthAndHeight(int width,int height){
		richAdWidth = width;
		richAdHeight = height;

	}


	public int  richAdWidth = 0;
	public int  richAdHeight = 0;



	/**
	 * Bound to the Looper of the thread that builds this object, so ticks posted through it run on
	 * that thread.
	 */
	Handler handler = new Handler();
	public Timer  timer = null;
	int timerCount = 0;
	/**
	 * Restarts the refresh timer unless refreshInterval is -1, then fills comp with a view for the
	 * next service ad: rich content as a transparent WebView, an image ad with data as an
	 * ImageView, any other ad as a TextView of displayText, and a placeholder when no ad is left.
	 * The shown ad and size key are stored for the click listener.
	 */
	private void setAd(LinearLayout comp,String name,String adSizeType,int webViewWidth)
	{
		if ( comp == null ) return;			

		// Restarting here also resets timerCount to 0, so when the timer itself triggers the
		// rebuild, the next one comes refreshInterval seconds after it.
		if (refreshInterval != -1){
			if (timer != null){
				timer.cancel();
			}

			startTimer();
		}

		MitrAdStruct ad = getAd(adSizeType);

		if (ad != null){

			// Draws up to two more ads while the current one is rich content that fails
			// isVaildHTMLAd; if the last one drawn still fails, it is dropped and the placeholder
			// is shown.
			int maxTrials = 2;
			while (ad != null && (ad.type.equalsIgnoreCase ("richcontent") && isVaildHTMLAd(ad) == false)){
				ad = getAd(adSizeType);
				if (--maxTrials == 0){
					break;
				}
			}

			if (ad != null && (ad.type.equalsIgnoreCase ("richcontent") && isVaildHTMLAd(ad) == false)){
				ad = null;
			}

		}




		if ( ad != null ) {
			if(ad.type.equalsIgnoreCase("richcontent")  && ad.imageRes != null){
				WebView view = new WebView(activity);
				view.loadData(getStringContent(ad.imageRes) , "text/html","utf-8");
				comp.addView(view);

				view.setBackgroundColor(Color.TRANSPARENT);

				LinearLayout.LayoutParams para;
				// Width 0 lets the WebView wrap its content; any other value is a fixed width in
				// pixels.
				if (webViewWidth == 0){
					para = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				} else {
					para = new LinearLayout.LayoutParams(webViewWidth,LayoutParams.WRAP_CONTENT);
				}

				view.setLayoutParams(para);

				currentAdStruct = ad;

				// The size key in the tag is read back by onClickListener to find the AdsObject
				// the ad came from.
				comp.setTag(adSizeType);

			}
			else if ((ad.type.equalsIgnoreCase("image"))  && (ad.imageRes != null)) {

				if (ad.imageRes != null){

					ImageView  imageView = new ImageView(activity);
					MitrResource res = ad.imageRes;

					if ( res != null ){

						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inTempStorage = new byte[1024 * 16];

						byte [] byt = res.getData();
						// decodeByteArray returns null for data it cannot decode; the ImageView is
						// then added with no background, and the ad still becomes the current one.
						Bitmap imgFinal = BitmapFactory.decodeByteArray(byt, 0, byt.length,opt);
						if ( imgFinal != null ){
							Log.e("Height","" + imgFinal.getHeight());
							Log.e("Height","" + imgFinal.getWidth());
						}

						BitmapDrawable background  = null;

						if ( imgFinal != null ){
							background = new BitmapDrawable(imgFinal);
						}

						if ( background != null )
							imageView.setBackgroundDrawable(background);
						imageView.setFocusable(true);
					}

					currentAdStruct = ad;

					
					comp.setTag(adSizeType);
					comp.addView(imageView);

					imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				}

			}
			else {
				TextView adLabel = new TextView(activity);
				adLabel.setText(ad.displayText);
				comp.addView(adLabel);

				currentAdStruct = ad;

				comp.setTag(adSizeType);
			}
		} else {
			// currentAdStruct is left as it was, so a click on the placeholder acts on the last ad
			// shown.
			TextView adLabel = new TextView(activity);
			adLabel.setText("Fetching ad ...");
			comp.addView(adLabel);
		}

	}

	/**
	 * True only for rich content with a non-null imageRes; since getStringContent always adds the
	 * div wrapper, the text is never empty and any such ad passes.
	 */
	private boolean isVaildHTMLAd(MitrAdStruct ad){
		boolean valid = false;
		if ( ad != null && ad.type != null && ad.type.equalsIgnoreCase("richcontent")  && ad.imageRes != null){

			String htmlAd = getStringContent(ad.imageRes);

			if ( htmlAd != null && htmlAd.equalsIgnoreCase("") ){
				htmlAd = null;
			}

			if ( htmlAd != null ){
				valid = true;
			}
		}
		return valid;
	}


	/**
	 * Runs a TimerTask every 1000 ms, starting at once, on the Timer's own thread and posts each
	 * tick to handler so the view work runs there. Each tick cancels the timer once the
	 * container's activity is finishing, or else counts a second and rebuilds every
	 * refreshInterval ticks; with 10, the rebuild comes at tick 10. getAdLayout must have set
	 * adCont before the first tick.
	 */
	public void  startTimer() {

		timerCount = 0;

		TimerTask scanTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() { 
					public void run() { 
						if (((Activity) adCont.getContext()).isFinishing()){
							timer.cancel();
							return;
						}
						timerCount ++ ;
						Log.e("TIME in Second",timerCount + "");

						if (timerCount % refreshInterval == 0){
							Log.e("Ad Refresh",timerCount + "");
							setAdLayoutFirst();
						} 
					}
				}); 
			}
		}; 

		timer = new Timer(); 
		timer.schedule(scanTask, 0L, 1000L);
	}



	MitrAdStruct currentAdStruct = null;
	/**
	 * Saves the container, size key, AdMob unit IDs, name and WebView width for later rebuilds,
	 * reads the stored ad type, using AD_SERVICE when it is null, and builds the first ad.
	 */
	public void getAdLayout (LinearLayout parent,String name , boolean adCentered, String adSizeType,int webViewWidth, 
			String adMobBannerAdID,String adMobFullAdID	) {
		adCont = parent;
		this.adSizeType = adSizeType;
		this.adMobBannerAdID= adMobBannerAdID;
		this.adMobFullAdID = adMobFullAdID;
		this.name = name;
		this.webViewWidth = webViewWidth;
		
		ad_type = (String)getRecoredStore("ADS_TYPE");
		if (ad_type == null){
			ad_type = AD_SERVICE;
		}

		Log.e("AD TYPE FROM DB","" + ad_type);

		
		setAdLayoutFirst();
	}
	
	
	/**
	 * Needs getAdLayout to have set adCont and ad_type. It clears the container, then for AD_MOB
	 * adds an AdMob view at index 0 and loads a request; any other type goes through setAd and
	 * makes the whole container clickable.
	 */
	public void setAdLayoutFirst(){
		
		adCont.removeAllViews();
		if (ad_type.equals(AD_MOB)) {

			AdView adView = new AdView(activity,getAdSize(adSizeType), getAdID(adSizeType));

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams (
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);  
			adCont.addView(adView, 0, layoutParam);
			adView.setGravity(Gravity.CENTER);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();
			// Every AdMob request carries a fixed female gender target.
			adRequest.setGender(AdRequest.Gender.FEMALE);
			adView.loadAd(adRequest);
		} else {
			setAd(adCont,name,  adSizeType,webViewWidth);
			adCont.setOnClickListener(onClickListener);
		}
		
	}
	

	private AdSize getAdSize(String adSize){
		AdSize adSiz = null;
		if (adSize.equals(LARGE_ADV)){
			adSiz = AdSize.IAB_MRECT;
		} else {
			adSiz = AdSize.BANNER;
		}
		return adSiz;
	}

	private String getAdID(String adSize){
		String adId = "";
		if (adSize.equals(LARGE_ADV)){
			adId = adMobFullAdID;
		} else {
			adId = adMobBannerAdID;
		}
		return adId;
	}

	/**
	 * The container's tag, set by setAd to the size key, tells consumeClick which AdsObject queue
	 * to remove the ad from.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			if (currentAdStruct != null && (currentAdStruct instanceof MitrAdStruct)){

				boolean resURL = actionToHandle(currentAdStruct);
				consumeClick(currentAdStruct,(String)v.getTag(),resURL);
				
			}
		}
	};



	/**
	 * Reads a string from the private "com.sydetix.ads" preference file, returning "" when the key
	 * is absent.
	 */
	public Object  getRecoredStore(String key){
		SharedPreferences prefs = activity.getSharedPreferences("com.sydetix.ads",Activity.MODE_PRIVATE);
		return prefs.getString(key,"");
	}


	/**
	 * Integers are stored as ints and any other value is cast to String; commit writes to disk
	 * before returning.
	 */
	public void setRecoredStore(String key,Object value){

		SharedPreferences prefs = activity.getSharedPreferences("com.sydetix.ads",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Integer){
			editor.putInt(key, (Integer)value);
		} else {
			editor.putString(key, (String)value);
		}

		editor.commit();
	}

	/**
	 * Persists the type and updates the field, but the shown ad changes only at the next
	 * setAdLayoutFirst.
	 */
	public void setAdsType(String adsType){
		setRecoredStore("ADS_TYPE",adsType);
		ad_type = adsType;
	}


}
