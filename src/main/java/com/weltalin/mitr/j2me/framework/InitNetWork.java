/*
 * Connects the application to NetworkMgr. The constructor stores the context, screen size and the
 * WebView's User-Agent string in static fields, then creates and configures the manager. Outgoing
 * requests are wrapped as EventData carrying the app name and the serialized post object. Their id
 * is returned so callers can match replies. As a MitrStructHelper it converts structs to vectors,
 * asking the NetworkCallback to build structs, while its log, timer and error callbacks do
 * nothing.
 */
package com.weltalin.mitr.j2me.framework;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrStructHelper;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.AdCallback;
import com.weltalin.mitr.framework.network.EventData;
import com.weltalin.mitr.framework.network.NetworkOSCallBacks;

public class InitNetWork extends MitrStructHelper implements NetworkOSCallBacks {
	private String appName = "Hangman";

	public String respath = null;

	private NetworkCallback networkCallback = null;

	private InitStorage storage = null;

	/**
	 * These statics are shared, so each new instance overwrites the values set by the one before.
	 */
	public static String userAgent;

	public static int ht;

	public static int wt;

	public static Context activity;

	private NetworkMgr netMgr;

	public InitNetWork(Context context, NetworkCallback callback, Config conf,
			String appName, int ht, int wt, int jadId, InitStorage storage) {
		// A WebView is used to obtain the full User-Agent string.
		this.activity = context;
		this.appName = appName;
		this.storage = storage;
		WebView webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		this.userAgent = settings.getUserAgentString();
		this.ht = ht;
		this.wt = wt;
		// The manager gets this object as its OS callback, along with the storage it may use. Its
		// config is set right after construction.
		netMgr = new NetworkMgr(this, callback, jadId, storage);
		netMgr.setConfig(conf);
		networkCallback = callback;
	}

	/**
	 * Returns the stored height.
	 */
	public int getHeight() {
		return ht;
	}

	/**
	 * Returns the stored width.
	 */
	public int getWidth() {
		return wt;
	}

	public int getGprsData(String path, String callName, MitrObject postObj) {
		EventData ed = makeEventData(callName, postObj);
		// Always marked non-secure, so MobiletURLResolver.getURL gives it the plain url rather
		// than a secure one.
		ed.isSecure = false;
		netMgr.getGprsData(ed);
		// The id comes from the EventData and is returned right away, before any reply arrives.
		return ed.id;
	}

	private EventData makeEventData(String callName, MitrObject postObj) {
		EventData ed = new EventData(EventData.EVENT_GPRS_DATA, appName);
		ed.callName = callName;
		try {
			// If serialization throws, the trace is printed and the event is still returned,
			// without the bytes this line would have set.
			ed.postByte = MitrObject.toBytes(postObj, this);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ed;
	}

	public MitrStruct makeStruct(int type, MitrVector vector) throws Throwable {
		return networkCallback.makeStruct(type, vector);
	}

	public int getType(MitrStruct struct) throws Throwable {
		return struct.__getType();
	}

	public MitrVector makeVector(MitrStruct struct) throws Throwable {
		return struct.__toVector();
	}

	public void addLogs(String loglevel, String log) {

	}

	public void addToExceptionStack(String name) {

	}

	public String exception(Throwable t, int level) {
		return null;
	}

	public void scheduleTimer(String id, String group, int current,
			int timeout, boolean repeat, Object data) {
	}

	public void cancelTimer(String id, String group) {

	}

	public void handleUnknownErrorException(Throwable t, int type) {
	}

	public void saveUserID(MitrInteger obj) {
		// Saved under the USERID namespace of this app's records through InitStorage.
		storage.addRecords("USERID", obj);
	}

	public void fetchAd(String URL, String callName, String mobletName,
			AdCallback callBack, MitrStructHelper ms, int clientHeight,
			int clientWidth, String userAgent) {
		netMgr.fetchAd(URL, callName, mobletName, callBack, ms, clientHeight,
				clientWidth, userAgent);
	}

}
