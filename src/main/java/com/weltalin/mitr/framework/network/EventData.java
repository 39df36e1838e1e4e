/*
 * Holds one request or event on its way through the network layer: its type, target name, payload,
 * status, and the timestamps and connection ids stamped as it moves from queue to connection to
 * response. Each instance takes the next id from a static counter, and ConnectionBase uses that id
 * to match server responses to pending requests. getNetworkLogData packs timing and size figures
 * into a MitrVector, with times given relative to the static sessionid. Its own byte serialization
 * always throws; ConnectionBase.getMitrData builds the MitrData header used in its place.
 */
package com.weltalin.mitr.framework.network;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStructHelper;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

public class EventData extends MitrObject {
	public static final int PUSH_DATA = 1;
	public static final int PUSH_CODE = 2;
	public static final int MOBILE_IDENTIFIER = 0;
	/**
	 * ConnectionBase.getMitrData maps EVENT_GPRS_DATA_CANCEL and EVENT_GPRS_DATA_CONTINUE to
	 * header types -1 and 1, and every other type to 0.
	 */
	public static final int EVENT_SMS = 20;
	public static final int EVENT_GPRS_DATA = 10;
	public static final int EVENT_GPRS_CODE = 11;
	public static final int EVENT_LIBRARY_DATA = 12;
	public static final int EVENT_EMAIL = 50;
	public static final int EVENT_STORE_DATA = 40;
	public static final int EVENT_SCHEDULER = 30;
	public static final int EVENT_PUSH_GPRS_DATA = 60;
	public static final int EVENT_PUSH_GPRS_CODE = 70;
	public static final int EVENT_AUTO_EVENT = 90;
	public static final int EVENT_PUSH_INTIMATION = 100;
	public static final int EVENT_GPRS_DATA_CANCEL = 110;
	public static final int EVENT_GPRS_DATA_CONTINUE = 120;
	public static final int EVENT_REQUEST_ACK = 80;
	public static final int EVENT_BIS_PUSH_DATA = 130;
	public static final int EVENT_BIS_PUSH_STATUS = 140;
	public static final int ERROR = -1;
	public static final int PERMISSION_ERROR = -2;
	public static final int CONNECTION_ERROR_FATAL = -3;
	public static final int CONNECTION_ERROR = -4;
	public static final int CONNECTION_TIMEOUT = -5;
	public static final int SERVICE_ERROR = -6;
	public static final int SERVICE_ERROR_TIMEOUT = -7;
	public static final int USER_CANCEL = -8;
	public static final int APPLICATION_DOWNLOAD_ERROR = -9;

	public static final int SMS_ERROR_ILLEGALARGUMENT_EXCEPTION = -1111;
	public static final int SMS_ERROR_CONNECTIONNOTFOUND_EXCEPTION = -1113;
	public static final int SMS_ERROR_IO_EXCEPTION = -1114;
	public static final int SMS_ERROR_SECURITY_EXCEPTION = -1115;
	public static final int SMS_ERROR_NULLPOINTER_EXCEPTION = -1116;
	public static final int SMS_ERROR_GENERAL_EXCEPTION = -1117;
	public static final int SMS_SUCCESS = 1118;

	public static final int REQUEST_LOWPRIORITY = 0;
	public static final int REQUEST_NORMAL = 1;
	public static final int REQUEST_SECURE = 2;

	/**
	 * Lifecycle values held in status; the constructor starts every event at
	 * REQUEST_STATUS_UNINITIALISED.
	 */
	public static final int REQUEST_STATUS_UNINITIALISED = -1;
	public static final int REQUEST_STATUS_LOCALLY_QUEUED = 0;
	public static final int REQUEST_STATUS_WAITING_FOR_RESPONSE = 1;
	public static final int REQUEST_STATUS_CANCELLED = 2;
	public static final int REQUEST_STATUS_DONE = 3;

	/**
	 * Base time for the log: timestamps in getNetworkLogData are written as offsets from it.
	 */
	public static long sessionid;
	/**
	 * Each new EventData takes this value as its id and increments it, so the first gets 1000 and
	 * the next 1001.
	 */
	public static int counter = 1000;

	public static int NORMAL_PUSH_REQUEST = 0;
	public static int IMAGE_PUSH_MEMORY_ONLY = 1;
	public static int IMAGE_PUSH_STORAGE = 2;

	public boolean isBackgroundRequest = true;
	public int imgRequest = NORMAL_PUSH_REQUEST;
	public int eventType;
	public String mobiletName;
	public int length;
	public int offset;
	public Object data;
	public byte[] byteData;
	public int id = counter++;
	public Object ctxData;
	public int status;
	public int version;
	public long requestQueueTime;
	public long responseQueueTime;
	public long requestEndTime;
	public long cancelTime;
	public long connectionTime;
	public long responseStartTime;
	public byte[] postByte;
	public MitrObject postData;
	public int serverDirective;
	public boolean lowPriority;
	public int timeToConsume;
	public int requestType;
	public boolean isSecure;
	public String callName;
	public int readConnectionID;
	public int postConnectionID;
	public int currentConnections;
	public int connectionCount;

	public EventData(int type, String mobiletName) {
		this.eventType = type;
		this.mobiletName = mobiletName;
		this.status = REQUEST_STATUS_UNINITIALISED;
	}

	/**
	 * A null name is replaced by an empty string and kept, so getMitrData never wraps null.
	 */
	public String getCallName() {
		if (callName == null) {
			callName = "";
		}
		return callName;
	}

	public MitrObject getData() {
		return (MitrObject) data;
	}

	public int getEventType() {
		return this.eventType;
	}

	public int getId() {
		return this.id;
	}

	public int getResponseTime() {
		return (int) (responseQueueTime - requestQueueTime);
	}

	/**
	 * Milliseconds spent queued before a connection took the request;
	 * ConnectionBase.getRequestData sets connectionTime.
	 */
	public int getQueueTime() {
		return (int) (connectionTime - requestQueueTime);
	}

	public int getResponseLength() {
		return 0;
	}

	public String getFailureReason() {
		return "";
	}

	public int getServerDirective() {
		return serverDirective;
	}

	public MitrObject getPostData() {
		return postData;
	}

	public String getNetworkString() {
		return "";
	}

	/**
	 * Stored so getNetworkLogData can report when the cancel happened.
	 */
	public void cancelled() {
		cancelTime = System.currentTimeMillis();
	}

	/**
	 * Fixed order: id, priority flag, directive, queue, response and connection times, time to
	 * consume, end and response-start times, post and response byte counts, cancel time, and a
	 * push flag. These are followed by the current connection count and the read and post
	 * connection ids. The vector holds 16 entries, or 18 for EVENT_PUSH_GPRS_DATA, which adds the
	 * target name and postData before the last three.
	 */
	public MitrVector getNetworkLogData() {
		MitrVector v = new MitrVector();
		v.addElement(new MitrInteger(id));
		v.addElement(new MitrInteger(lowPriority ? 1 : 0));
		v.addElement(new MitrInteger(serverDirective));
		subtractAndAdd(requestQueueTime, v);
		subtractAndAdd(responseQueueTime, v);
		subtractAndAdd(connectionTime, v);
		v.addElement(new MitrInteger(timeToConsume));
		subtractAndAdd(requestEndTime, v);
		subtractAndAdd(responseStartTime, v);
		v.addElement(new MitrInteger((postByte != null ? postByte.length : 0)));
		v.addElement(new MitrInteger((byteData != null ? byteData.length : 0)));
		subtractAndAdd(cancelTime, v);

		MitrInteger pushResource;
		// The push flag is 1 only for EVENT_PUSH_GPRS_DATA.
		if ((eventType == EVENT_PUSH_GPRS_DATA)
				|| (eventType == EVENT_PUSH_GPRS_DATA)) {
			pushResource = new MitrInteger(1);
		} else {
			pushResource = new MitrInteger(0);
		}
		v.addElement(pushResource);
		if ((eventType == EVENT_PUSH_GPRS_DATA)
				|| (eventType == EVENT_PUSH_GPRS_DATA)) {
			v.addElement(new MitrString(mobiletName));
			v.addElement(postData);

		}
		v.addElement(new MitrInteger(currentConnections));
		v.addElement(new MitrInteger(readConnectionID));
		v.addElement(new MitrInteger(postConnectionID));
		return v;
	}

	/**
	 * With sessionid 1000000, a time of 1000250 is logged as 250. An unset (zero) time adds null
	 * instead, so later entries keep their positions.
	 */
	private void subtractAndAdd(long data, MitrVector vector) {
		if (data != 0) {
			vector.addElement(new MitrInteger((int) (data - sessionid)));
		} else {
			vector.addElement(null);
		}

	}

	/**
	 * Always throws, so decoding an EventData from bytes fails.
	 */
	protected void fromBytes(DataInputStream din, MitrStructHelper ms,
			Hashtable table) throws Throwable {
		throw new Exception("Unimplemented");
	}

	protected boolean toBytes(DataOutputStream dout, MitrStructHelper ms,
			Hashtable table) throws Throwable {
		// Always throws; outgoing requests are converted to MitrData by ConnectionBase.getMitrData
		// instead.
		throw new Exception("Unimplemented");
	}
}
