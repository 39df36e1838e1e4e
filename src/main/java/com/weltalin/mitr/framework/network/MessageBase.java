/*
 * Holds a queue of MitrObject messages shared between threads: send appends one and wakes any
 * thread waiting on this object's monitor, receive returns the first element that passes an
 * optional filter, and receiveAll collects every element that passes. Both can remove what they
 * return. After stopThread, send throws instead of queuing.
 */
package com.weltalin.mitr.framework.network;

import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.util.Vector;

public class MessageBase extends Thread {

	private final Vector dataVector = new Vector();
	
	protected volatile boolean threadAlive = true;
	
	public synchronized void send(MitrObject data) {
		if(!threadAlive){
			throw new RuntimeException("This thread has died. You can't add requests here");
		}
		dataVector.addElement(data);
		notifyAll();
	}

	protected final int pendingMessages() {
		return dataVector.size();
	}
	
	protected final synchronized MitrObject receive(MessageFilter filter, boolean remove) {
		int size = dataVector.size(); 
		for (int i  = 0; i < size; i++) {
			MitrObject element = (MitrObject) dataVector.elementAt(i);
			if (filter != null) {
				// A null filter matches the first element.
				if (filter.test(element) == false) continue;
			}
			
			if (remove) dataVector.removeElementAt(i);			
			return element;
		}
		return null;
	}
	
	protected final synchronized MitrVector receiveAll(MessageFilter filter, boolean remove) {
		MitrVector v = new MitrVector();
		MitrObject element;
		
		for (int i = 0; i < dataVector.size(); i++) {
			element = (MitrObject) dataVector.elementAt(i);
			if (filter == null || filter.test(element)) {
				if (remove) {
					dataVector.removeElementAt(i);
					// Stepping back keeps the loop from skipping the element that shifted into
					// slot i.
					i--;
				}
				
				v.addElement(element);
			}
		}
		
		return v;
	}
	
	public synchronized void stopThread() {
		threadAlive = false;
		notifyAll();
	}
}
