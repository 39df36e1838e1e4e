/*
 * Holds plain public settings for the framework. Fields start with defaults and callers assign
 * them directly; nothing here checks the values. MobiletURLResolver.setConfig reads IP, IPSec,
 * URLPath and useServiceRouting from it, and InitNetWork passes it to NetworkMgr.
 */
package com.weltalin.mitr.j2me.framework;

public class Config {
	public String name = null;

	public String nameSpace = null;

	public String holdScreenname = null;

	public String respath = null;

	public boolean onlyTrackWheel = false;

	public boolean sendLogsAutomatically = false;

	/**
	 * MobiletURLResolver appends this path to both hosts to build the plain and secure base URLs.
	 */
	public String URLPath = null;

	/**
	 * May carry a scheme prefix; the resolver keeps only the part after ://.
	 */
	public String IP = null;

	public String tcpAddress = null;

	/**
	 * Secure host the resolver uses for events marked secure. Like IP, its scheme is stripped and
	 * replaced with https.
	 */
	public String IPSec = "https://192.168.101.22:8443";

	public String metaIP = "http://192.168.101.22:8080";

	public String metaPath = "/mItrServices-v1.4/iplist";

	public String extraConnectionString = "";

	public boolean FullLogs = true;

	public int WorkerSpleepTime = 50000;

	public boolean disableTouchScreen = false;

	public boolean disableTextPrediction = false;

	public boolean cleanUpOnAllErrors = true;

	public boolean printLogs = false;

	public int touchScreenItemHeight = 20;

	public int keyRepeatDelay = 100;

	public int minFocusableHeight = 0;

	public int minFocusableWidth = 0;

	public int minTouchableHeight = 10;

	public int minTouchableWidth = 25;

	public int preferredTouchableHeight = 0;

	public int preferredTouchableWidth = 0;

	public int MinTouchableIconWidth = 0;

	public int PreferredTouchableIconWidth = 0;

	public int PreferredIconWidth = 0;

	public int PreferredIconHeight = 0;

	public boolean useServiceRouting;

	public int connectionType;

	public String bootMobiletName;

	public String logURL;

	public int jadID = -1;

	public String proxy;

	public boolean saveOnExit;

	public int TEST = 0;

	public int dummy = 0;

	public boolean useResImages = false;

	/**
	 * These three interpreter debug flags are static, so unlike every other field they are shared
	 * by all Config instances.
	 */
	public static boolean InterpreterDebugMode = false;

	public static boolean InterpreterPCDebugMode = false;

	public static boolean InterpreterJavaDebugMode = false;

	public boolean InterpreterCode = true;

	public boolean showDecisionScreen = false;

	public boolean BackGroundThreadOff = false;

	public boolean SMSListenerSupport = true;

	public boolean MailFeatureSupport = false;

	public boolean AllowBGImageTiling = true;

	public int MaxRecordStoreSize = 150000;

	public int MaxRecordSize = 50000;

	public int waitTimeOnPaint = 2000;

	public boolean overRideWithJADProperties = true;

	public int PaintOptimizationLevel = 1;

	public boolean showPlatAlerts = true;

	public int MaxImageCacheSize = -1;

	public int NumberOfPaintsImagesToCache = 1;

	public boolean monitorlogsSending = true;
}
