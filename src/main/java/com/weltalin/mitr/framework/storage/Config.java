package com.weltalin.mitr.framework.storage;

/**
 * Framework settings; most fields are public and mutable, read directly by other classes.
 */
public class Config {

	public static boolean InterpreterDebugMode = false;
	public static boolean InterpreterPCDebugMode = false;
	public static boolean InterpreterJavaDebugMode = false;

	public String bootMobiletName;
	public int connectionType;
	public String proxy;
	public String logURL;
	public boolean saveOnExit;
	public String tcpAddress;
	
	public boolean useServiceRouting;

	/**
	 * Defaults below are read as-is unless overridden, for example from manifest properties when
	 * overRideWithJADProperties is set.
	 */
	public int TEST = 0;
	public int dummy = 0;
	public boolean useResImages = false;
	public boolean InterpreterCode = true;

	public boolean showDecisionScreen = false;

	/**
	 * Globally set this to TRUE to prevent the mobilet from starting any background threads.
	 * By default all network communications and workers run in a separate thread. Set this to TRUE, so that when mobilet is in a busy state, the user cannot interact with it
	 */
	public boolean BackGroundThreadOff = false;
	
	public boolean SMSListenerSupport = true;
	
	public boolean MailFeatureSupport = false;
	public boolean AllowBGImageTiling = true;
	/**
	 * The total storage space in MobiletStore in which FrameWork will store all the Marshalled objects.
	 */
	public int MaxRecordStoreSize = 150000;

	/**
	 * The maximum record size or RecordStore size.
	 * All Platform implementations have maximum size limitation for each file (or RecordStore).
	 * Use this property to specify the maximum size supported by each file.
	 */
	public int MaxRecordSize = 50000;
	
	/**
	 * The amount of time in milliseconds, the framework waits if showpage() gets called during a 
	 * paint() in paintscreen(). By default, this is set to 2000 milliseconds.
	 */
	public int waitTimeOnPaint = 2000;
	
	/**
	 * Whether the mobilet overrides its settings with parameters stored in the manifest
	 */
	public boolean overRideWithJADProperties = true;

	/***
	 * Paint Optimization Level - 0 : Disables buffering by the pManager completely.
	 * 1: Buffered Painting
	 * 2: Double Buffering and Fast Drawing 
	 */
	public int PaintOptimizationLevel = 1;

	/**
	 * Use this flag to ask the platform to give alerts in case of record store size breach
	 */
	public boolean showPlatAlerts = true;

	/**
	 * Maximum size of the image cache.
	 */
	public int MaxImageCacheSize = -1;
	
	/***
	 * This parameter decides the number of Images to cache.
	 */
	public int NumberOfPaintsImagesToCache = 1;
	
	/**
	 * To enable logs to flow to Cloud as they are generated, set this flag to TRUE. 
	 * Make sure you set FullLogs to FALSE if you decide to allow logs to be sent automatically
	 */
	public boolean monitorlogsSending = true;
	
	/**
	 * These start null and must be set before any code that reads them.
	 */
	public String name = null;
	public String nameSpace = null;
	public String holdScreenname = null;
	public String respath = null;
	
	public boolean onlyTrackWheel = false;
	
	/**
	 * It is possible to configure the framework to send logs automatically to Cloud as soon as they are generated. Set this flag to true.
	 */
	public boolean sendLogsAutomatically = false;
	
	/**
	 * Requests go to IP followed by URLPath; the secure endpoint is IPSec.
	 */
	public String URLPath = "/HangmanService/service";
	public String IP = "http://lan.vendor.example:9198";
	public String IPSec = "https://192.168.101.22:8443";
	
	/**
	 * Server list address is metaIP followed by metaPath.
	 */
	public String metaIP = "http://192.168.101.22:8080";
	
	public String metaPath = "/mItrServices-v1.4/iplist";
	public String extraConnectionString = "";
	
	/**
	 * Set this to FALSE to disable extensive debug messages in the Cloud Worker:Run(), PersistenceManager and ConnectionManager.
	 */
	public boolean FullLogs = true;
	
	/**
	 * The Worker sleep time.
	 */
	public int WorkerSpleepTime = 50000;
	
	/**
	 * Set this flag to remove touch oriented functionality in the framework
	 */
	public boolean disableTouchScreen = false;
	
	/**
	 * Set this flag to remove any text prediction and auto completion support from the native text fields
	 */
	public boolean disableTextPrediction = false;
	
	/**
	 * If mobilet does not handle non fatal non MItrException (java.lang.Exception) do a cleanup of mobilet data and logs
	 */
	public boolean cleanUpOnAllErrors = true;
	
	/**
	 * You can disable printing logs to the console by setting this flag to FALSE
	 */
	public boolean printLogs = false;

	/***
	 * Uniform item height used when the framework is not able to fetch a proper item height from the device.
	 */
	public int touchScreenItemHeight = 20;
	/**
	 * Touch and focus sizes are in pixels; 0 leaves the framework to pick a size.
	 */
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

	/**
	 * -1 means no jad id has been assigned.
	 */
	public int jadID = -1;
}
