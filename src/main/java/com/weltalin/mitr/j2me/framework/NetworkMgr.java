/*
 * Connects the app to a GPRSConnection and relays its responses. The constructor builds the
 * resolver and connection, fixes the client, jad and session ids, then starts the connection
 * thread. getGprsData and getGprsDataLowPriority tag a request's type and send it. Replies come
 * back through recdGprsData, which queues them and drains the queue at once through tryToConsume
 * and consumeGprs. Only EVENT_GPRS_DATA replies reach callback.connectionInterrupt, with their
 * payloads parsed into MitrObjects first. fetchAd is a separate path: a plain HTTP GET on its own
 * thread whose result goes to an AdCallback.
 */
package com.weltalin.mitr.j2me.framework;

import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrStructHelper;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.AdCallback;
import com.weltalin.mitr.framework.network.EventData;
import com.weltalin.mitr.framework.network.GPRSConnection;
import com.weltalin.mitr.framework.network.NetworkDataCallBacks;

import java.io.DataInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkMgr implements NetworkDataCallBacks {
	public GPRSConnection gprsConnection;
	/**
	 * Starts at -1 so the constructor knows no session id has been set.
	 */
	public long sessionIdentifier=-1;
	private NetworkCallback callback;
	private InitNetWork mitr;
	private Config config;
	public MobiletURLResolver resolver;
	/**
	 * One queue per instance, so each NetworkMgr delivers only its own responses to its callback.
	 */
	EventsQ queue;
	public boolean mainThreadWorking = false;
	private InitStorage storage;
	/**
	 * Sent as the jadid parameter in fetchAd requests.
	 */
	int JadID;

	public NetworkMgr(InitNetWork mitr, NetworkCallback callback, int JadId, InitStorage storage) {		
		this.mitr = mitr;
		this.callback = callback;
		resolver = new MobiletURLResolver();
		this.storage = storage;
	
		gprsConnection = new GPRSConnection(this, resolver);
		JadID = JadId;
		
		// Stays -1 if no USERID record is stored or if the lookup throws, since that exception is
		// swallowed.
		int clientIdentifier = -1;
		
		try {
			MitrInteger id = (MitrInteger) storage.getRecordObject("USERID");
			if (id != null) {
				clientIdentifier = id.intValue();
			}
		} catch (Exception e) {
			
		}
		
		int jadIdentifier = JadId;
		
		// The field initializer has already run, so the value here is -1 and the session id
		// becomes the current time in milliseconds.
		sessionIdentifier=sessionIdentifier==-1?System.currentTimeMillis():sessionIdentifier;
		
		gprsConnection.setIDs(clientIdentifier, jadIdentifier, sessionIdentifier);
		
		// Static field shared by every EventData; fetchAd reads it when it builds its query
		// string.
		EventData.sessionid = sessionIdentifier;
		queue = new EventsQ();
		// Started last, so the ids are set and the queue exists before any response can reach
		// recdGprsData.
		gprsConnection.start();
	}

	/**
	 * Reads config fields directly, so config must be non-null; until this runs, the connection
	 * has no meta URL, TCP address or connection type.
	 */
	public void setConfig(Config config) {
		this.config = config;
		gprsConnection.setConnectionType(config.connectionType, config.proxy);
		resolver.setConfig(config);
		gprsConnection.setMetaURL(config.metaIP, config.metaPath);
		gprsConnection.setTcpAddress(config.tcpAddress);
		gprsConnection.setScreenSize(mitr.getWidth(), mitr.getHeight());
		gprsConnection.initializeLogger(mitr);
		gprsConnection.setExtraString(config.extraConnectionString);
	}

	/**
	 * Only stops the connection thread; events already in the queue are left there.
	 */
	public void cleanUp() {
		gprsConnection.stopThread();
	}

	/**
	 * Synchronized so only one thread drains the queue at a time; loops until get() returns
	 * null.
	 */
	public synchronized void events() {
		EventData obj = (EventData) queue.get();
		while (obj != null) {
			// Events are handled in the order get() returns them, on whichever thread holds the
			// lock.
			tryToConsume(obj);
			obj = (EventData) queue.get();
		}
	}

	/**
	 * For the listed event types, the time spent in consumeGprs is stored in milliseconds in
	 * timeToConsume; e.g. a start of 1000 and an end of 1250 give 250. Any other type is dropped
	 * without timing.
	 */
	public void tryToConsume(EventData obj) {
		switch (obj.eventType) {
		case EventData.SMS_ERROR_GENERAL_EXCEPTION:
		case EventData.SMS_ERROR_NULLPOINTER_EXCEPTION:
		case EventData.SMS_ERROR_SECURITY_EXCEPTION:
		case EventData.SMS_ERROR_IO_EXCEPTION:
		case EventData.SMS_ERROR_CONNECTIONNOTFOUND_EXCEPTION:
		case EventData.SMS_ERROR_ILLEGALARGUMENT_EXCEPTION:
		case EventData.EVENT_GPRS_DATA:
		case EventData.EVENT_GPRS_CODE:
		case EventData.EVENT_STORE_DATA:
		case EventData.EVENT_PUSH_GPRS_DATA:
		case EventData.EVENT_PUSH_INTIMATION:
		case EventData.SMS_SUCCESS:
				long startTime = System.currentTimeMillis();
				
				consumeGprs(obj);
				
				long endTime = System.currentTimeMillis();
				obj.timeToConsume = (int) (endTime - startTime);
				break;
		default:
				break;
	}
	}

	/**
	 * Only EVENT_GPRS_DATA does work here; the other types that tryToConsume passes in are left
	 * unchanged.
	 */
	public void consumeGprs(EventData obj) {
		try {
			if (obj.eventType == EventData.EVENT_GPRS_DATA) {
				// Raw bytes are parsed only when no parsed object is present, using the range from
				// offset to offset+length.
				if(obj.data==null && obj.byteData!=null){
					obj.data = MitrObject.makeObject(obj.byteData, obj.offset, obj.length, mitr);
				}
				
				if(obj.postData==null && obj.postByte!=null){
					obj.postData = MitrObject.makeObject(obj.postByte, 0, obj.postByte.length, mitr);
				}
				
				delegateConnectionInterrupt(obj);
			} 		 
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Protected so a subclass can send events somewhere other than the callback.
	 */
	protected void delegateConnectionInterrupt(EventData mitrEvent) throws Throwable {
		callback.connectionInterrupt(mitrEvent);
	}

	/**
	 * Both branches send the request; they differ only in the request type set from isSecure.
	 */
	public void getGprsData(EventData obj) {
		if (obj.isSecure) {
			obj.requestType = EventData.REQUEST_SECURE;
			gprsConnection.send(obj);
		} else {
			obj.requestType = EventData.REQUEST_NORMAL;
			gprsConnection.send(obj);
		}
	}
	
	public void getGprsDataLowPriority(EventData obj) {
		
		obj.requestType = EventData.REQUEST_LOWPRIORITY;
		gprsConnection.send(obj);
		
	}

	@Override
	public void recdGprsData(EventData obj) {
		// Stamps the time the response was queued before it is consumed.
		obj.responseQueueTime = System.currentTimeMillis();
		queue.add(obj);
		// Drains at once, so the callback runs on the thread that delivered the response.
		events();
	}

	@Override
	public void canceledGprsData(EventData obj) {
	}
		
	public boolean isRequestPending(int requestID) {
		return gprsConnection.isRequestPending(requestID);
	}

	/*
	 * Cancels all pending resource requests of the specified mobilet.
	 */
	public void cancelResourceRequests(String MobiletName){
		gprsConnection.cancelResourceRequests(MobiletName);
	}
	

	
	
	/**
	 * Carries one ad request's parameters from fetchAd to run(), which executes once on its own
	 * thread.
	 */
	public class MyThread implements Runnable{
	    AdCallback callback;
	    String URL;
	    String callName;
	    String currentMobilet;
	    MitrStructHelper ms;
	    String userAgent;
	    String finalAd;
	    int ht;
	    int wt;
	    
	    
		public MyThread(String url, String callName, String MobiletName , AdCallback callback, MitrStructHelper ms, int ht, int wt, String userAgent){
	               this.ms = ms;
	               this.callback = callback;
	               this.ht = ht;
	               this.wt = wt;
	               URL = url;
	               this.callName = callName;
	               currentMobilet = MobiletName;
	               this.userAgent = userAgent;
	       }
	       @Override
	       public void run(){
	               EventData rcvdData = null;
	               
	               // If building or executing the request throws, the outer catch prints the error
	               // and the callback is not called.
	               try {
	                             // The parameters begin with '&', so URL is expected to carry a
	                             // query already; e.g. userid 5, session 123, jad 7, width 240 and
	                             // height 320 add "&userid=5&sessionid=123&jadid=7&sw=240&sh=320".
	                             String platparams = "&userid=" + gprsConnection.userid + "&sessionid="
	                     		+ EventData.sessionid + "&jadid="
	                            + JadID;

	             				platparams +="&sw="+this.wt+"&sh="+this.ht;
	                     		
	                     		Log.e("URL", URL+platparams);

	               			HttpGet httpGet = new HttpGet(URL+platparams);

	                     		httpGet.addHeader("Cache-Control", "no-cache, no-transform");
	                     		httpGet.addHeader("User-Agent", userAgent);
	                     		httpGet.addHeader("Content-Type", "application/binary");
	                     		httpGet.addHeader("X-Wap-Proxy-Cookie", "none");
	                     		httpGet.addHeader("Connection", "Keep-Alive");

	                     		// Each run builds its own client and connection manager, with
	                     		// 60-second connect and read timeouts.
	                     		HttpParams params = new BasicHttpParams();

	                     		SchemeRegistry schemeRegistry = new SchemeRegistry();
	                     		schemeRegistry.register(new Scheme("http", PlainSocketFactory
	                     				.getSocketFactory(), 80));
	                     		schemeRegistry.register(new Scheme("https",
	                     				SSLSocketFactory.getSocketFactory(), 443));

	                     		HttpConnectionParams
	                     				.setConnectionTimeout(params, 60000);
	                     		HttpConnectionParams.setSoTimeout(params, 60000);

	                     		ClientConnectionManager cm = new ThreadSafeClientConnManager(
	                     				params, schemeRegistry);

	                     		DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);

	                     		// Retries up to twice, but not for requests that were already
	                     		// fully sent.
	                     		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2,
	                     				false));

	                     		HttpResponse response = null;

	                     		// Execute HTTP Get Request
	                     		response = httpClient.execute(httpGet);

	                     		HttpEntity responseEntity = response.getEntity();

	                     		try {
	                     			// Only a 200 response is parsed; its body is read as a stream
	                     			// and turned into a MitrObject with the given helper.
	                     			if (response.getStatusLine().getStatusCode() == 200) {
	                     				DataInputStream is = new DataInputStream(
	                     						responseEntity.getContent());
	                     				
	                     				MitrObject object = MitrObject.makeObject(is, ms);
	                     			
	                                        EventData ev = new EventData(EventData.EVENT_PUSH_INTIMATION, currentMobilet);
	                                        ev.callName = callName;
	                                        ev.serverDirective = MitrObject.SERVER_DIRECTIVES_NORMAL;
	                                       
	                                        ev.data = object;
	                        				
	                                        rcvdData = ev;

										}
								} catch (Throwable e) {
								}
	                     		
	                     		 
	                 			// A non-200 status or a parse failure reaches the callback as
	                 			// an ERROR directive with the call name.
	                 			if (rcvdData == null) {
	                 				rcvdData = new EventData(EventData.EVENT_PUSH_INTIMATION, currentMobilet);
	                 				rcvdData.callName = callName;
	                 				rcvdData.serverDirective = EventData.ERROR;
	                 			}
	                 			MitrVector checkdata = (MitrVector) rcvdData.getData();

	                     		// Runs on this worker thread, not the caller's.
	                     		callback.rcvdAdData(rcvdData);

						} catch (Exception e) {	e.printStackTrace(); }
	               
	       }
	          
	   }
	
	/**
	 * Fetches an ad from the given URL on a separate thread and passes the
	 * result to the callback.
	 */
	public void fetchAd(String URL,String callName, String MobiletName, AdCallback callback, MitrStructHelper ms, int ht, int wt, String userAgent){
		// Each call starts a new thread and returns at once; the result reaches the callback
		// later.
		Thread thread = new Thread(new MyThread(URL,callName, MobiletName, callback, ms, ht, wt, userAgent));
		thread.start();
		
	}

}
