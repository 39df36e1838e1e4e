/*
 * Queues outgoing EventData requests, groups them into batches by resolved URL, hands each batch
 * to a connection thread, and delivers responses, pushes and failures to the data callback.
 * Callers enqueue with send, which stamps the queue time. The run loop uses waitedReceive to pick
 * a request, apply the thread and resource limits, and collect other queued requests for the same
 * URL. Batches go to an existing repeatable connection for that URL or to a new thread through
 * launchThreads. Connection threads call back into recieveData, threadEnd and threadTimeOut, which
 * release the shared counters and wake waiters. Limits and TIMEOUT are static, so they are shared
 * by every instance.
 */
package com.weltalin.mitr.framework.network;

import com.weltalin.mitr.framework.ds.MitrData;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.util.Vector;

public class GPRSConnection extends MessageBase {
	/**
	 * Codes passed to reportError; reportErrorOnRequest maps each one to an EventData directive,
	 * and any other code becomes CONNECTION_ERROR_FATAL.
	 */
	static final int PERMISSION_FAILURE = 1;
	private static final int CONNECTION_FAILURE = 2;
	private static final int CONNECTION_FAILURE_FATAL = 3;
    protected static final int RESPONSE_TIMEOUT = 4;

	// network connectivity mode
	public static final int NETWORK_UNDECIDED = 0x01;
	/**
	 * setConnectionType switches on the exact value, so each value is used on its own and never
	 * combined with another.
	 */
	public static final int NETWORK_SOCKET = 0x02;
	public static final int NETWORK_STREAMING_SOCKET = 0x04;
	public static final int NETWORK_HTTP = 0x08;
	public static final int NETWORK_DEV_MODE = 0x10;

	/**
	 * Set by NETWORK_DEV_MODE. When true, waitedReceive passes true to receive, sends one request
	 * per batch, and re-sends an event whenever it has to wait.
	 */
	public static boolean SINGLEREQUEST_MODE = false;
	
	// Resource connection limits
	private static int MAX_RESOURCE_THREADS = 2;
	/**
	 * Caps resourceCount. A resource batch may take only MAX_RESOURCE_COUNT - resourceCount
	 * requests.
	 */
	private static int MAX_RESOURCE_COUNT = 5;

	/**
	 * Caps currentThreadCount; no new thread is launched for a URL without a repeatable connection
	 * once this is reached.
	 */
	private static int MAX_CONNECTION_THREADS = 4;
	/**
	 * Milliseconds; used as the queue expiry, the idle wait, the per-thread idle limit and the
	 * network probe budget.
	 */
	static int TIMEOUT = 25000;
	/**
	 * Nothing in this class sets it, so timeoutFilter never expires queued "res" requests.
	 */
	private boolean timeoutQueuedResources = false;

	public static String GPRSCONNECTION = "gprs";

	/**
	 * Milliseconds slept before collecting a batch for a URL with no repeatable connection, so
	 * requests queued just afterwards can join that batch.
	 */
	private final long REQUESTWAITTIME = 200;

	String metaIPPORT = "";
	String metaPATH = "";
	String extraString = "";

	String screenWidth = "";
	String screenHeight = "";

	/**
	 * -1 means not yet known; saveIDs fills userid from a response, and waitedReceive holds back
	 * new threads while userid is -1 and another thread is running.
	 */
	public int jadid = -1;
	public int userid = -1;
	public long sessionid = -1;

	/**
	 * Incremented in launchThreads and decremented in threadEnd; waitedReceive compares it with
	 * MAX_CONNECTION_THREADS.
	 */
	protected int currentThreadCount = 0;
	// debug data
	private long uploadedData;
	private long downloadedData;
	private int requests;
	/**
	 * resourceThreadCount counts running resource threads. resourceCount counts resource requests
	 * that are in flight; it goes down on each response or on each final error.
	 */
	private int resourceThreadCount, resourceCount;
	private int responses;
	private boolean shouldTestNetwork;

	/**
	 * volatile because the probe wait loop in testNetworkConnection reads it again after each
	 * wakeup, and setMode may change it meanwhile.
	 */
	protected volatile int modeToUse;

	NetworkDataCallBacks dataCallBack;
	NetworkOSCallBacks osCallBack;

	public String proxy;
	protected String tcpAddress;
	String handset;

	private NetworkLogger nLogger;

	private URLResolver resolver;
	private Vector activeThreads, connectionTestingThreads;
	private boolean alwaysOn;

	/**
	 * Matches non-low-priority requests that have been queued for at least TIMEOUT ms. For
	 * example, with TIMEOUT 25000, a request queued at t=0 matches from t=25000.
	 */
	private final MessageFilter timeoutFilter = new MessageFilter() {
		public boolean test(MitrObject elem) {
			EventData event = (EventData) elem;
			return (event.requestType != EventData.REQUEST_LOWPRIORITY && System.currentTimeMillis()
					- event.requestQueueTime >= TIMEOUT && (!"res"
					.equals(event.callName) || timeoutQueuedResources == true));
		}
	};

	/**
	 * This filter defines "resource request" throughout the class: a request is a resource request
	 * when it fails this test, so low-priority requests also count as resources.
	 */
	private final MessageFilter nonResourceFilter = new MessageFilter() {
		public boolean test(MitrObject elem) {
			EventData event = (EventData) elem;
			return (event.requestType != EventData.REQUEST_LOWPRIORITY && !"res".equals(event.callName));
		}
	};

	private final MessageFilter priorityFilter = new MessageFilter() {
		public boolean test(MitrObject elem) {
			EventData event = (EventData) elem;
			return (event.requestType != EventData.REQUEST_LOWPRIORITY);
		}
	};

	/**
	 * alwaysOn starts true, so threadEnd restarts streaming connections unless setAlwaysOn(false)
	 * is called.
	 */
	public GPRSConnection(NetworkDataCallBacks callBack, URLResolver resolver) {
		super();
		dataCallBack = callBack;
		this.resolver = resolver;
		handset = System.getProperty("microedition.platform");
		activeThreads = new Vector();
		connectionTestingThreads = new Vector();
		alwaysOn = true;
	}

	/**
	 * Expiry and the waits in waitedReceive are measured from requestQueueTime, so sending the
	 * same event again restarts its clock.
	 */
	public void send(MitrObject data) {
		((EventData) data).requestQueueTime = System.currentTimeMillis();
		super.send(data);
	}

	// MetaUrl =HOST:Port
	// UrlPath= Path

	public void setExtraString(String extra) {
		extraString = extra;
	}

	public void setTcpAddress(String tcpAddress) {
		this.tcpAddress = tcpAddress;
	}

	/**
	 * Values of zero or below are ignored and the current limit is kept.
	 */
	public static void setMaxConnections(int maxConnections) {
		if (maxConnections > 0) {
			MAX_CONNECTION_THREADS = maxConnections;
		}
	}

	public static void setTimeout(int timeout) {
		if (timeout > 0) {
			TIMEOUT = timeout;
		}
	}

	/**
	 * The thread limit only takes effect when it is below the current MAX_CONNECTION_THREADS, so
	 * call setMaxConnections first. With a limit of 4, the value 4 is ignored and 3 is accepted.
	 */
	public static void setResourceParameters(int maxResourceThreads,
			int maxResourceCount) {
		if (maxResourceThreads < MAX_CONNECTION_THREADS
				&& maxResourceThreads > 0) {
			MAX_RESOURCE_THREADS = maxResourceThreads;
		}

		if (maxResourceCount > 0) {
			MAX_RESOURCE_COUNT = maxResourceCount;
		}
	}

	private String extractIP(String url) {
		if (url != null) {
			int i = url.indexOf("://");
			if (i != -1) {
				url = url.substring(i + 3, url.length());
			}
		}
		return url;
	}

	public void setMetaURL(String ipport, String path) {
		metaIPPORT = extractIP(ipport);
		metaPATH = path;
	}

	/**
	 * Only NETWORK_UNDECIDED turns on the one-time probe in testNetworkConnection. Unknown types
	 * fall back to HTTP, and the proxy is stored in every case.
	 */
	public void setConnectionType(int type, String proxy) {
		switch (type) {

		case NETWORK_UNDECIDED:
			modeToUse = NETWORK_UNDECIDED;
			shouldTestNetwork = true;
			break;

		case NETWORK_SOCKET:
			modeToUse = NETWORK_SOCKET;
			break;

		case NETWORK_STREAMING_SOCKET:
			modeToUse = NETWORK_STREAMING_SOCKET;
			break;

			// http case is the default condition
		case NETWORK_DEV_MODE:
			// DEV_MODE falls through into the HTTP case, so it also sets modeToUse to
			// NETWORK_HTTP.
			SINGLEREQUEST_MODE = true;
			MAX_CONNECTION_THREADS = 2;

		case NETWORK_HTTP:
		default:
			modeToUse = NETWORK_HTTP;
			break;
		}
		this.proxy = proxy;
	}

	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenHeight = "" + screenHeight;
		this.screenWidth = "" + screenWidth;
	}

	public void initializeLogger(NetworkOSCallBacks mitr) {
		osCallBack = mitr;
	}

	/**
	 * Removes only requests that are still queued for the mobilet; an eventId of -1 matches all of
	 * them. Unlike the two methods below, it returns the removed requests without reporting them
	 * to the callback.
	 */
	public MitrVector cancelRequest(final String mobiletName, final int eventId) {
		final MessageFilter filter = new MessageFilter() {
			public boolean test(MitrObject elem) {
				EventData d = (EventData) elem;
				return d.mobiletName.equals(mobiletName)
						&& (eventId == -1 || d.id == eventId);
			}
		};

		return receiveAll(filter, true);
	}

	public MitrVector cancelResourceRequests(final String mobiletName) {

		final MessageFilter filter = new MessageFilter() {
			public boolean test(MitrObject elem) {
				EventData d = (EventData) elem;
				return (d.mobiletName.equals(mobiletName) && "res"
						.equals(d.callName));
			}
		};

		MitrVector resourceRequests = receiveAll(filter, true);
		// Each removed request goes through reportErrorOnRequest as a timeout, so the callback
		// still hears about it.
		reportError(resourceRequests, RESPONSE_TIMEOUT);

		return resourceRequests;

	}
	
	/**
	 * Low-priority requests are left in the queue.
	 */
	public MitrVector cancelNormalRequests(final String mobiletName) {

		final MessageFilter filter = new MessageFilter() {
			public boolean test(MitrObject elem) {
				EventData d = (EventData) elem;
				return (d.requestType != EventData.REQUEST_LOWPRIORITY && d.mobiletName.equals(mobiletName) && !"res"
						.equals(d.callName));
			}
		};

		MitrVector normalRequests = receiveAll(filter, true);
		reportError(normalRequests, RESPONSE_TIMEOUT);

		return normalRequests;

	}
	
	
	public void setIDs(int userID, int jadID, long sessionID) {
		userid = userID;
		jadid = jadID;
		sessionid = sessionID;

		if (nLogger != null) {
			nLogger.setUserID(userID);
			nLogger.setSessionID(sessionID);
			nLogger.setJadID(jadID);
		}

	}

	/**
	 * Takes the user id only while it is unknown (-1 or 0) and the response carries one.
	 * osCallBack is dereferenced, so initializeLogger must have been called first.
	 */
	public synchronized void saveIDs(MitrData responseData) {
		if ((userid == -1 || userid == 0) && responseData.userId != null) {
			userid = responseData.userId.intValue();
			osCallBack.saveUserID(responseData.userId);
			if (nLogger != null) {
				nLogger.setUserID(userid);
			}
		}
	}

	protected EventData getCancelRequest(String mobiletname, int requestID) {
		EventData e = new EventData(EventData.EVENT_GPRS_DATA_CANCEL, mobiletname);
		e.id = requestID;
		e.callName = "cancel";
		return e;
	}

	/**
	 * Blocks until a batch can be dispatched or the thread stops; returns null when it stops
	 * before that.
	 */
	private final synchronized MitrVector waitedReceive()
			throws InterruptedException {
		MitrVector requests = null;

		EventData event = null;
		// loop until a request can be dispatched
		while (event == null && threadAlive) {

			// Expired requests are reported before each pick, so they are never dispatched late.
			reportTimeoutErrors();

			// Non-resource requests are picked first, then any non-low-priority one. A
			// low-priority request is never picked first; it leaves only when a resource batch
			// collects it.
			event = (EventData) receive(nonResourceFilter, SINGLEREQUEST_MODE);

			if (event == null) {
				event = (EventData) receive(priorityFilter, SINGLEREQUEST_MODE);
				if (event == null) {
					// Woken by notifyAll in threadEnd or threadTimeOut, or after TIMEOUT so the
					// loop checks for expired requests again.
					wait(TIMEOUT);
				}
			}

			if (event != null) {

				boolean resourceRequest = !nonResourceFilter.test(event);

				String URL = resolver.getURL(event);
				ConnectionBase repeatableConnection = findRepeatableThread(URL);

				// With no active threads nothing can be in flight, so the count is reset; this
				// also clears a negative value left by extra decrements.
				if (resourceCount < 0 || activeThreads.size() == 0) {
					resourceCount = 0;
				}

				// if all threads are busy then wait
				if ((repeatableConnection == null)
						&& (currentThreadCount >= MAX_CONNECTION_THREADS
								|| (resourceRequest && (resourceThreadCount >= MAX_RESOURCE_THREADS || resourceCount >= MAX_RESOURCE_COUNT)) || (userid == -1 && currentThreadCount > 0))) {

					// This is the remaining life of the request. If it was queued 20000 ms ago
					// with TIMEOUT 25000, the wait is 5000 ms; if the time has already passed, the
					// loop runs again at once and reportTimeoutErrors expires it.
					long waitTime = TIMEOUT
							- (System.currentTimeMillis() - event.requestQueueTime);
					if (waitTime > 0)
						wait(waitTime);

					if (SINGLEREQUEST_MODE) {
						// In single-request mode the event was taken off the queue, so it is
						// queued again; this resets its queue time.
						send(event);
					}

					continue;
				}

				if (SINGLEREQUEST_MODE) {
					requests = new MitrVector();
					requests.addElement(event);
				} else {

					if (repeatableConnection == null) {
						// short pause before collecting the requests for this URL
						Thread.sleep(REQUESTWAITTIME);
					}

					// The resource batch is limited to the remaining allowance. With
					// MAX_RESOURCE_COUNT 5 and resourceCount 3, at most 2 requests for this URL
					// are collected.
					if (resourceRequest) {
						requests = receiveAll(new LowPriorityCountedFilter(
								MAX_RESOURCE_COUNT - resourceCount, resolver,
								URL), true);
					} else {
						requests = receiveAll(new NonResouceURLFilter(resolver,
								URL), true);
					}

				}

				break;

			}
		}
		return requests;
	}

	private void reportTimeoutErrors() {
		MitrVector timedoutRequests = receiveAll(timeoutFilter, true);
		reportError(timedoutRequests, RESPONSE_TIMEOUT);
	}

	/**
	 * Returns the first active connection whose URL is equal and which is repeatable at the time
	 * of the check.
	 */
	private ConnectionBase findRepeatableThread(String URL) {
		for (int i = 0; i < activeThreads.size(); i++) {
			ConnectionBase connection = (ConnectionBase) activeThreads
					.elementAt(i);
			if (URL.equals(connection.URL) && connection.isRepeatable()) {
				return connection;
			}
		}
		return null;

	}

	/**
	 * Stateful: max goes down by one on each match, so an instance accepts at most count requests
	 * during one receiveAll pass.
	 */
	private class LowPriorityCountedFilter implements MessageFilter {

		private String url;
		private URLResolver resolver;
		private int max;

		public LowPriorityCountedFilter(int count, URLResolver resolver,
				String url) {
			this.url = url;
			this.resolver = resolver;
			max = count;
		}

		public boolean test(MitrObject elem) {
			EventData event = (EventData) elem;
			if (max > 0
					&& resolver.getURL(event).equals(url)
					&& !nonResourceFilter.test(event)) {
				max--;
				return true;
			}
			return false;
		}
	}

	private class NonResouceURLFilter implements MessageFilter {
		private String url;
		private URLResolver resolver;

		public NonResouceURLFilter(URLResolver resolver, String url) {
			this.url = url;
			this.resolver = resolver;
		}

		public boolean test(MitrObject elem) {
			EventData event = (EventData) elem;
			return resolver.getURL(event).equals(url)
					&& nonResourceFilter.test(event);
		}
	}

	public void run() {

		threadAlive = true;
		while (threadAlive) {

			MitrVector requestData = null;

			try {

				requestData = waitedReceive();

				if (requestData != null && requestData.size() > 0) {

					String URL = resolver
							.getURL((EventData) requestData.elementAt(0));

					// Can block for up to TIMEOUT the first time, while the network is being
					// probed.
					testNetworkConnection(URL, requestData);

					ConnectionBase repeatableConnection = findRepeatableThread(URL);
					if (repeatableConnection != null) {
						synchronized (repeatableConnection) {
							// Checked again under the connection's lock, because it may have
							// stopped being repeatable since findRepeatableThread. In that case
							// control falls through to a new thread.
							if (repeatableConnection.isRepeatable()) {
								repeatableConnection.send(requestData);
								continue;
							}
						}
					}

					synchronized (this) {

						boolean resourceRequest = !nonResourceFilter
								.test(requestData.elementAt(0));

						ConnectionBase firstThread = null;

						firstThread = new URLConnectionThread(this, URL,
								resourceRequest);

						launchThreads(firstThread, null, requestData);

					}

				}

			} catch (Exception e) {
				// The whole batch is reported as a connection failure. If waitedReceive itself
				// threw, requestData is null and reportError does nothing.
				reportError(requestData, CONNECTION_FAILURE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs once, and only when the mode is undecided and a TCP address is set. It launches an HTTP
	 * thread with a cancel event and waits until the mode is decided, the probe threads are gone,
	 * the loop stops, or TIMEOUT runs out.
	 */
	private void testNetworkConnection(String URL, MitrVector requestData) {
		
		if (shouldTestNetwork && modeToUse == NETWORK_UNDECIDED && tcpAddress != null) {

			connectionTestingThreads.removeAllElements();
			
			EventData e = new EventData(EventData.EVENT_GPRS_DATA_CANCEL, "data");
			e.id = -1;
			e.callName = "cancel";

			// The HTTP connection is the only probe thread.
			ConnectionBase firstThread = new URLConnectionThread(
					this, URL, false);
			connectionTestingThreads.addElement(firstThread);

			MitrVector requests = new MitrVector();
			requests.addElement(e);
			launchThreads(firstThread, null, requests);

			long maxTime = System.currentTimeMillis() + TIMEOUT, waitTime = TIMEOUT;
			synchronized (this) {
				while (modeToUse == NETWORK_UNDECIDED
						&& connectionTestingThreads.size() > 0 && threadAlive
						&& waitTime > 0) {
					try {
						wait(waitTime);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}

					waitTime = maxTime - System.currentTimeMillis();
				}
			}

			int size = requestData.size();
			for (int i = 0; i < size; i++) {
				EventData ed = (EventData) requestData.elementAt(i);
				// Moves each queue time forward by the time the probe took, so the probe does not
				// count against request expiry. Example: TIMEOUT 25000 with 3000 ms left gives
				// waitTime 22000 and a shift of 3000.
				ed.requestQueueTime = ed.requestQueueTime + TIMEOUT - waitTime;
			}

			// Cleared even when the mode is still undecided, so the probe never runs again.
			shouldTestNetwork = false;
		}

	}

	// registers and starts the given connection threads with the requests
	private synchronized void launchThreads(ConnectionBase firstThread,
			ConnectionBase secondThread, MitrVector requestData) {

		// Every request records how many threads carry it; reportErrorOnRequest reports it only
		// after that many failures.
		int threadCount = 1;

		if (secondThread != null) {
			threadCount = 2;
		}

		int size = requestData.size();
		for (int i = 0; i < size; i++) {
			((EventData) requestData.elementAt(i)).connectionCount = threadCount;
		}

		int resourceThreads = 0;
		if (firstThread.isResourceThread()) {
			resourceThreads++;
		}

		if (secondThread != null && secondThread.isResourceThread()) {
			resourceThreads++;
		}

		if (resourceThreads != 0) {
			this.resourceThreadCount += resourceThreads;

			// Each resource thread counts the whole batch. For example, 3 requests on one resource
			// thread add 3.
			this.resourceCount += requestData.size() * resourceThreads;
		}
		currentThreadCount += threadCount;

		activeThreads.addElement(firstThread);

		// The requests are handed over before start, so the thread has its batch when it begins
		// running.
		firstThread.send(requestData);
		firstThread.start();

		if (secondThread != null) {
			activeThreads.addElement(secondThread);
			secondThread.send(requestData);
			secondThread.start();
		}
	}

	protected void reportError(MitrVector v, int errorCode) {

		// Nothing is reported once the loop has stopped, or for a null vector.
		if (threadAlive && v != null) {
			for (int i = 0; i < v.size(); i++) {
				EventData e = (EventData) v.elementAt(i);
				if (e != null) {
					reportErrorOnRequest(e, errorCode);
				}
			}
		}

	}

	protected void reportErrorOnRequest(EventData e, int errorCode) {
		e.connectionCount--;
		if (e.connectionCount <= 0) {

			// resourceCount goes down only on the final failure, matching the single decrement in
			// recieveData.
			if (!nonResourceFilter.test(e)) {
				synchronized (this) {
					resourceCount--;
				}
			}

			switch (errorCode) {
			case CONNECTION_FAILURE:
			case CONNECTION_FAILURE_FATAL:
				e.serverDirective = EventData.CONNECTION_ERROR;
				break;
			case PERMISSION_FAILURE:
				e.serverDirective = EventData.PERMISSION_ERROR;
				break;
			case RESPONSE_TIMEOUT:
				e.serverDirective = EventData.CONNECTION_TIMEOUT;
				break;
			default:
				e.serverDirective = EventData.CONNECTION_ERROR_FATAL;
			}

			receivedGPRSData(e);
		}
	}

	/**
	 * A request is pending if any active connection holds it; otherwise the queue is searched for
	 * its id.
	 */
	public synchronized boolean isRequestPending(int requestID) {

		for (int i = 0; i < activeThreads.size(); i++) {
			if (((ConnectionBase) activeThreads.elementAt(i))
					.isRequestPending(requestID)) {
				return true;
			}
		}

		MessageFilter filter = new MessageFilter() {
			public boolean test(MitrObject elem) {
				EventData event = (EventData) elem;
				return event.id == requestID;
			}
		};

		return receive(filter, false) != null;
	}

	public void threadTimeOut(String callName, Object ctxData) {
		ConnectionBase thread = (ConnectionBase) ctxData;
		int timeInterval = (int) (System.currentTimeMillis() - thread
				.getReadWriteTime());

		// Stops a thread that has been idle for at least TIMEOUT ms since its last read or write,
		// and wakes the probe loop and waitedReceive so they check again.
		if (timeInterval >= TIMEOUT) {
			thread.stopThread();
			connectionTestingThreads.removeElement(thread);
			synchronized (this) {
				notifyAll();
			}
		} else if (TIMEOUT - timeInterval < 500) {
		}

	}

	public void recieveData(EventData request, MitrData header,
			long responseStartTime, ConnectionBase connectionBase) {
		this.incrementResponse(1);
		this.addDownload(header.getDataLength());

		// A null request means data the client did not ask for; only header types 3 and 6 are
		// passed on as pushes, and other types are dropped.
		if (request != null) {

			if (!nonResourceFilter.test(request)) {
				synchronized (this) {
					resourceCount--;
				}
			}

			request.data = null;
			request.byteData = header.byteArray;
			request.offset = 0;
			request.length = header.byteArray == null ? 0 : header.byteArray.length;
			request.serverDirective = header.serverDirective == null ? 0
					: header.serverDirective.intValue();
			request.responseStartTime = responseStartTime;
			request.readConnectionID = connectionBase.getThreadId();

			receivedGPRSData(request);

		} else if (header.type.intValue() == 3
				|| header.type.intValue() == 6) {
			handlePush(header, responseStartTime, connectionBase.getThreadId());
		}

	}

	private void receivedGPRSData(EventData e) {

		// drop the payload of failed requests
		if (e.serverDirective < 0) {
			e.byteData = null;
			e.data = null;
		}

		this.dataCallBack.recdGprsData(e);
	}

	public void getType() {
	}

	protected void handlePush(MitrData currentHeader, long responseStartTime,
			int threadID) {

		MitrString mobiletName = currentHeader.mobiletName;

		MitrString callName = currentHeader.callName;

		int eventType = EventData.EVENT_PUSH_GPRS_DATA;
		// Type 6 becomes an intimation event; every other type, as filtered by recieveData,
		// becomes push data.
		if (currentHeader.type.intValue() == 6) {
			eventType = EventData.EVENT_PUSH_INTIMATION;
		}

		EventData e = new EventData(eventType, mobiletName == null ? null : mobiletName.toString());

		e.callName = callName == null ? null : currentHeader.callName.toString();
		e.postByte = currentHeader.postByte;
		e.postData = null;
		e.data = null;
		e.offset = 0;
		e.length = currentHeader.byteArray.length;
		e.byteData = currentHeader.byteArray;
		e.serverDirective = currentHeader.serverDirective == null ? 0
				: currentHeader.serverDirective.intValue();
		e.readConnectionID = threadID;
		e.responseStartTime = responseStartTime;

		receivedGPRSData(e);

	}

	/**
	 * Releases the counters the thread took in launchThreads, then wakes every waiter.
	 */
	public synchronized void threadEnd(ConnectionBase thread) {
		currentThreadCount--;
		activeThreads.removeElement(thread);
		connectionTestingThreads.removeElement(thread);

		if (thread.isResourceThread()) {
			resourceThreadCount--;
		}

		// keep a streaming connection open for this URL
		if (threadAlive && thread.supportsMultipleRequests() && alwaysOn
				&& modeToUse == NETWORK_STREAMING_SOCKET
				&& thread.getErrorCode() != PERMISSION_FAILURE) {
			ConnectionBase base = findRepeatableThread(thread.URL);
			if (base == null) {
				ConnectionBase spawned = thread.duplicate();
				launchThreads(spawned, null, new MitrVector());
			}
		}
		notifyAll();
	}

	private synchronized int getPendingRequestCount() {
		int requestCount = 0;
		for (int i = 0; i < activeThreads.size(); i++) {
			requestCount += ((ConnectionBase) activeThreads.elementAt(i))
					.pendingRequests();
		}
		return requestCount;
	}

	public MitrVector getDebugData() {
		MitrVector data = new MitrVector();
		data.addElement(new MitrString("Current Connections: "
				+ this.currentThreadCount));

		data.addElement(new MitrString("Upload Data: " + this.uploadedData));
		data
				.addElement(new MitrString("Download Data: "
						+ this.downloadedData));

		data.addElement(new MitrString("Requests: " + this.requests));
		data.addElement(new MitrString("Responses: " + this.responses));
		data.addElement(new MitrString("Queued Requests: " + pendingMessages()));
		data.addElement(new MitrString("Pending Requests: "
				+ getPendingRequestCount()));
		data.addElement(new MitrString("Next Connection: "
				+ ConnectionBase.nextConnectionID()));

		return data;
	}

	public synchronized void addUpload(long length) {
		this.uploadedData += length;
	}

	public synchronized void addDownload(long length) {
		this.downloadedData += length;
	}

	public synchronized void incrementRequest(int count) {
		this.requests += count;
	}

	public synchronized void incrementResponse(int count) {
		this.responses += count;
	}

	public void stopThread() {
		super.stopThread();
		stopActiveThreads();
	}

	private void stopActiveThreads() {
		for (int i = 0; i < activeThreads.size(); i++) {
			((ConnectionBase) activeThreads.elementAt(i)).stopThread();
		}
	}

	/**
	 * Streaming always replaces the current mode; HTTP or socket is adopted only while the mode is
	 * still undecided.
	 */
	void setMode(int mode) {
		if (NETWORK_STREAMING_SOCKET == mode) {
			this.modeToUse = NETWORK_STREAMING_SOCKET;
		}

		if (modeToUse == NETWORK_UNDECIDED) {
			if (NETWORK_HTTP == mode)
				this.modeToUse = NETWORK_HTTP;
			else if (NETWORK_SOCKET == mode)
				this.modeToUse = NETWORK_SOCKET;
		}

	}

	public int getMode() {
		return modeToUse;
	}

	public void setAlwaysOn(boolean alwaysOn) {
		this.alwaysOn = alwaysOn;
	}
}
