/*
 * A synchronized FIFO of pending network events. add wakes one thread waiting on this object. A
 * consumer drains events one at a time with get, or in batches that share a target URL. addAllTo,
 * remove and containsRequest cast every queued element to EventData.
 */
package com.weltalin.mitr.j2me.framework;

import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.network.EventData;
import com.weltalin.mitr.framework.network.URLResolver;

import java.util.Vector;

public class EventsQ {

	private Vector queue = new Vector();

	public synchronized void add(Object obj) {
		queue.addElement(obj);
		notify();
	}

	public synchronized String addAllTo(MitrVector netData, URLResolver resolver,
			String url) {
		// An empty queue returns null and leaves netData untouched.
		if (queue.size() == 0) {
			return null;
		}
		// With no url given, the URL of the first queued event becomes the batch target.
		if (url == null) {
			EventData item = (EventData) queue.elementAt(0);
			url = resolver.getURL(item);
		}

		// The index advances only when nothing is removed, so matching events move to netData in
		// queue order.
		for (int i = 0; i < queue.size();) {
			EventData item = (EventData) queue.elementAt(i);
			String newurl = resolver.getURL(item);
			if (url.equals(newurl)) {
				netData.addElement(item);
				queue.removeElementAt(i);
			} else {
				i++;
			}
		}
		return url;

	}

	public synchronized Object get() {
		Object obj;
		if (queue.size() > 0) {
			obj = queue.elementAt(0);
			queue.removeElementAt(0);
		} else
			obj = null;
		return obj;
	}

	public synchronized Vector remove(String mobletName, int reqId,
			Vector vector) {
		Vector retVector;

		if (vector != null) {
			retVector = vector;
		} else {
			retVector = new Vector();
		}

		for (int i = 0; i < queue.size();) {
			EventData item = (EventData) queue.elementAt(i);
			// A reqId of -1 removes every event of the moblet.
			if (item.mobiletName.equals(mobletName)
					&& (reqId == -1 || item.id == reqId)) {
				queue.removeElementAt(i);
				retVector.addElement(item);
			} else {
				i++;
			}
		}
		return retVector;

	}

	public synchronized boolean containsRequest(int reqId) {
		for (int i = 0, cnt = queue.size(); i < cnt; i++) {
			EventData item = (EventData) queue.elementAt(i);

			if (item.id == reqId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Not synchronized, so the count can change before the caller uses it.
	 */
	public int size() {
		return queue.size();
	}
}
