/*
 * Logger contract: collects MitrVector entries, takes user, jad and session IDs and a log URL, and
 * sends logs.
 */
package com.weltalin.mitr.framework.network;

import com.weltalin.mitr.framework.ds.MitrVector;

public interface NetworkLogger {
	public void log(MitrVector vector);
	public void sendLogs();
	public boolean canSendLogs();
	public void setUserID(int userid);
	public void setJadID(int jadID);
	public void setSessionID(long sid);
	public void setLogURL(String logurl);	
}
