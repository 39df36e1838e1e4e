/*
 * Runs one network connection thread that takes queued request batches, matches server responses
 * back to them by event id, and reports whatever is left unanswered when it stops. Subclasses
 * supply the connect, read and teardown steps. getRequestData and processResponseStream are the
 * helpers for building outgoing headers and decoding replies. Requests move from the inherited
 * message queue into pendingRequests inside getRequests. They leave it when a response with the
 * same id arrives or when stopThread reports them. Static device, locale, time-zone and country
 * values are filled once and shared by every connection through getParams.
 */
package com.weltalin.mitr.framework.network;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.weltalin.mitr.framework.ds.ByteStreamReader;
import com.weltalin.mitr.framework.ds.MitrData;
import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.InitNetWork;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

public abstract class ConnectionBase extends MessageBase implements ByteStreamReader {

	/**
	 * Each constructor pre-increments this, so the first connection gets id 2; nextConnectionID
	 * returns the latest id handed out, not a fresh one.
	 */
	private static volatile int id = 1;
	public static String mobileCountryCode = null;
	public static String timeZone = null;
	public static String locale = null;
	public static String deviceId = null;
	private Hashtable deSerializationTable = new Hashtable();

	public int getThreadId() {
		return threadID;
	}

	private int threadID;
	/**
	 * Requests already taken from the queue by this thread and still awaiting a response, matched
	 * and removed by event id.
	 */
	private MitrVector pendingRequests;
	private boolean resourceThread;

	protected String URL;
	protected long lastReadWriteTime;
	protected final GPRSConnection parent;
	protected int readCount;
	/**
	 * -1 means nothing recorded; stopThread then reports RESPONSE_TIMEOUT instead.
	 */
	private int errorCode;

	public ConnectionBase(GPRSConnection parent, String url, boolean resouceThread) {
		this.parent = parent;
		this.URL = url;
		this.threadID = ++id;
		this.resourceThread = resouceThread;
		pendingRequests = new MitrVector();
		this.errorCode = -1;
	}

	public ConnectionBase duplicate() {
		return null;
	}

	protected static int nextConnectionID() {
		return id;
	}

	public boolean isResourceThread() {
		return resourceThread;
	}

	public boolean isRepeatable() {
		return false;
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * getRequests(-1) skips waiting and moves every still-queued batch into pendingRequests, so
	 * those requests are reported too. Each one gets the recorded errorCode, or RESPONSE_TIMEOUT
	 * when none was set, before the inherited stop runs.
	 */
	public synchronized void stopThread() {
		if (!threadAlive) {
			return;
		}
		getRequests(-1);
		int size = pendingRequests.size();
		for (int i = 0; i < size; i++) {
			parent.reportErrorOnRequest ((EventData)pendingRequests.elementAt(i),
					errorCode != -1 ? errorCode : GPRSConnection.RESPONSE_TIMEOUT);
		}
		pendingRequests.removeAllElements();
		super.stopThread();
	}

	public boolean supportsMultipleRequests() {
		return false;
	}
	
	public int pendingRequests () {
		return pendingRequests.size();
	}

	/**
	 * getResponse runs only when setupConnection reports success. A SecurityException stores
	 * PERMISSION_FAILURE so stopThread reports that code. The finally block reports leftover
	 * requests before tearDownConnection, and parent.threadEnd comes after both.
	 */
	public void run() {
		String s = "";
		try {
			s = "gprsData" + getThreadId();
			boolean connectSuccess = true;
			lastReadWriteTime = System.currentTimeMillis();
			try {
				connectSuccess = setupConnection();
			} catch (SecurityException e) {
				errorCode = GPRSConnection.PERMISSION_FAILURE;
			} catch (Throwable e) {
				e.printStackTrace();
				connectSuccess = false;
			}
			if (connectSuccess) {
				getResponse();
				parent.setMode(getMode());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			stopThread();
			tearDownConnection();
		}
		parent.threadEnd(this);
	}

	protected abstract boolean setupConnection() throws IOException, Throwable;

	protected abstract void tearDownConnection();

	protected abstract void getResponse() throws Throwable;

	protected abstract int getMode();

	protected MitrData getMitrData(EventData e) {
		MitrData d = new MitrData();
		d.callName = new MitrString(e.getCallName());
		d.mobiletName = new MitrString(e.mobiletName);
		d.id = new MitrInteger(e.id);
		d.version = new MitrInteger(e.version);
		d.userId = new MitrInteger(parent.userid);
		d.jadId = new MitrInteger(parent.jadid);
		// postData is serialized once and cached on the event, so converting the same event again
		// reuses the bytes; if serialization throws, postByte stays null.
		if ((e.postByte == null) && (e.postData != null)) {
			try {
				e.postByte = MitrObject.toBytes(e.postData, null);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		d.postByte = e.postByte;
		int type;
		if (e.eventType == EventData.EVENT_GPRS_DATA_CANCEL) {
			type = -1;
		} else if (e.eventType == EventData.EVENT_GPRS_DATA_CONTINUE) {
			type = 1;
		} else {
			type = 0;
		}
		d.type = new MitrInteger(type);
		return d;
	}

	public long getReadWriteTime() {
		return lastReadWriteTime;
	}

	/**
	 * Reads a 4-byte length prefix, then that many bytes in chunks of at most 1024. For a length
	 * of 2500 it asks for 1024, 1024, then 452, looping again after any short read. A negative
	 * length, or end of stream before the full count, throws IOException. A length of 0 returns an
	 * empty array. lastReadWriteTime is refreshed after each chunk so getReadWriteTime shows
	 * progress.
	 */
	public byte[] readBytes(DataInputStream din) throws IOException {
		int dataRead;
		int read;
		int len = din.readInt();
		lastReadWriteTime = System.currentTimeMillis();
		if (len < 0) {
			throw new IOException();
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(len, 1024));
		if (len != 0) {
			byte[] buffer = new byte[1024];
			read = 0;
			do {
				dataRead = len - read;
				if (dataRead > 1024) {
					dataRead = 1024;
				}
				dataRead = din.read(buffer, 0, dataRead);
				lastReadWriteTime = System.currentTimeMillis();
				if (dataRead == -1) {
					throw new IOException();
				}
				data.write(buffer, 0, dataRead);
				read += dataRead;
			} while (read < len);
		}
		return data.toByteArray();
	}

	/**
	 * Checks requests this thread already holds, then batches still in the inherited queue through
	 * receive with a filter matching any batch that contains the id.
	 */
	public synchronized boolean isRequestPending(final int requestID) {
		int size = pendingRequests.size();
		for (int i = 0; i < size; i++) {
			if (((EventData) pendingRequests.elementAt(i)).id == requestID) {
				return true;
			}
		}
		MitrObject obj = receive(new MessageFilter() {
			public boolean test(MitrObject obj) {
				MitrVector v = (MitrVector) obj;
				int size = v.size();
				for (int i = 0; i < size; i++) {
					EventData e = (EventData) v.elementAt(i);
					if (e.id == requestID) {
						return true;
					}
				}
				return false;
			}
		}, false);
		return obj != null;
	}

	/**
	 * Each record is a tag byte followed by a header. The header's ids go to parent.saveIDs, and
	 * unless its type is 5 the matching pending request and the header go to parent.recieveData.
	 * Returns false only at end of stream; a demarcator, a type 5 header or threadAlive turning
	 * false return true, and in that last case the tag byte just read is dropped.
	 */
	protected boolean processResponseStream(DataInputStream din, boolean useHashTable) throws Throwable {
		byte b;
		int dataRead;

		while (((dataRead = din.read()) != -1) && (threadAlive)) {
			// After the clear the header is stored under key 0 (the table size), so references
			// inside the record can point back to it.
			deSerializationTable.clear();
			long responseStartTime = System.currentTimeMillis();
			lastReadWriteTime = System.currentTimeMillis();
			MitrData currentHeader;
			b = (byte) (dataRead & 0xff);
			// tags: 9 = MitrData, 6 = end of vector, 11 = object read through makeObjectInternal
			if (b == MitrObject.MITR_DS_DATA) {
				currentHeader = new MitrData(this);
				deSerializationTable.put(new Integer(deSerializationTable
						.size()), currentHeader);
				currentHeader
						.makeObject(din, null, deSerializationTable);
			} else if (b == MitrObject.MITR_DS_DEMARCATOR) {
				break;
			} else if (b == MitrObject.MITR_DS_REF) {
				currentHeader = (MitrData) MitrObject
						.makeObjectInternal(b, din, null,
								deSerializationTable);
			} else {
				throw new Exception("Expected MitrData or END of Vector: "
						+ b);
			}
			lastReadWriteTime = System.currentTimeMillis();
			parent.saveIDs(currentHeader);
			// type 5 closes the response stream
			if (currentHeader.type.intValue() == 5) {
				break;
			}
			readCount++;
			// Null when no pending request carries this id; recieveData is given the null as is.
			EventData responseData = removePendingRequest(
					currentHeader.id.intValue());
			parent.recieveData(responseData, currentHeader, responseStartTime, this);
		}
		return dataRead != -1;
	}

	private synchronized EventData removePendingRequest(int id) {
		int size = pendingRequests.size();
		for (int i = 0; i < size; i++) {
			EventData data = (EventData) pendingRequests.elementAt(i);
			if (data.id == id) {
				pendingRequests.removeElement(i);
				return data;
			}
		}
		return null;
	}

	/**
	 * All events converted in one call share the same connectionTime, and each records the
	 * parent's thread count and this thread's id.
	 */
	public MitrVector getRequestData(int waitTime) {
		long connectionTime = System.currentTimeMillis();
		MitrVector requestData = new MitrVector();
		MitrVector requests = getRequests(waitTime);
		int isize = requests.size();
		for (int i = 0; i < isize; i++) {
			MitrVector iData = (MitrVector) requests.elementAt(i);
			int jsize = iData.size();
			for (int j = 0; j < jsize; j++) {
				EventData d = (EventData) iData.elementAt(j);
				d.connectionTime = connectionTime;
				d.currentConnections = parent.currentThreadCount;
				d.postConnectionID = getThreadId();
				requestData.addElement(getMitrData(d));
			}
		}
		return requestData;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * userid and jadid are left out when -1, so with userid 7 and jadid -1 the string begins
	 * ?userid=7&sessionid=. extraString is appended right after the sh value with no separator
	 * added.
	 */
	protected String getParams() {
		setAdParams ();
		String params = "?";
		if (parent.userid != -1) {
			params += "userid=" + parent.userid + "&";
		}
		if (parent.jadid != -1) {
			params += "jadid=" + parent.jadid + "&";
		}
		params += "sessionid=" + parent.sessionid + "&sw=" +parent.screenWidth +"&sh="+
			parent.screenHeight + parent.extraString + "&mcc=" + mobileCountryCode
			+ "&tz=" + timeZone + "&loc=" + locale + "&p=" + deviceId ;
		return params;
	}

	private static void setTimeZone() {
		timeZone = Calendar.getInstance().getTimeZone().getID();
	}

	private static void setLocale() {
		locale = Locale.getDefault().toString();
	}

	/**
	 * Android gives the operator string as country code then network code, so its first three
	 * characters are the country code. A null string gives -1; a short or non-numeric one throws,
	 * and setAdParams turns that into -1.
	 */
	private static int getMCCFromIMSI() {

		TelephonyManager tel = (TelephonyManager) InitNetWork.activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();
		int mcc = -1;
		if (networkOperator != null) {
			mcc = Integer.parseInt(networkOperator.substring(0, 3));
		}
		return mcc;
	}

	public static void setAdParams() {
		if (timeZone == null) {
			setTimeZone();
		}
		if (locale == null) {
			setLocale();
		}
		if (ConnectionBase.mobileCountryCode == null) {
			try {
				if (ConnectionBase.mobileCountryCode == null) {
					ConnectionBase.mobileCountryCode = getMCCFromIMSI() + "";
				}
			} catch (Exception e) {
				ConnectionBase.mobileCountryCode = "-1";
			}
		}
		if (deviceId == null) {
			setDeviceId();
		}
	}

	/**
	 * Falls back from the telephony device id to ANDROID_ID, then to NotFound, so deviceId ends
	 * non-null.
	 */
	public static void setDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) (InitNetWork.activity
				.getSystemService(Context.TELEPHONY_SERVICE));
		deviceId = telephonyManager.getDeviceId();
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(InitNetWork.activity
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (deviceId == null) {
			deviceId = "NotFound";
		}
	}

	/**
	 * A waitTime of -1 skips waiting, and 0 waits with no limit while nothing is queued and the
	 * thread is alive. A positive value caps the total wait: with 500, a wake after 200 ms leaves
	 * 300 to wait again. After waiting, all queued batches are taken, and each event in them is
	 * copied into pendingRequests.
	 */
	protected synchronized MitrVector getRequests(int waitTime) {
		long toWait = waitTime;
		while ((waitTime != -1) && (threadAlive) && (pendingMessages() == 0)) {
			if (waitTime > 0) {
				if (toWait <= 0) {
					break;
				}
				try {
					long startTime = System.currentTimeMillis();
					wait(toWait);
					toWait -= System.currentTimeMillis() - startTime;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		MitrVector requests = receiveAll(null, true);
		int isize = requests.size();
		for (int i = 0; i < isize; i++) {
			MitrVector iData = (MitrVector) requests.elementAt(i);
			int jsize = iData.size();
			for (int j = 0; j < jsize; j++) {
				pendingRequests.addElement(iData.elementAt(j));
			}
		}
		return requests;
	}
}
