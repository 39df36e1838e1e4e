/*
 * Platform services the network layer calls back into: scheduling and canceling timers by id and
 * group, adding logs and exception entries, reporting errors and saving the user ID.
 */
package com.weltalin.mitr.framework.network;

import com.weltalin.mitr.framework.ds.MitrInteger;

public interface NetworkOSCallBacks {
	public void cancelTimer(String id, String group);
	public void scheduleTimer(String id, String group, int current, int timeout, boolean repeat, Object data);
	
	public void addLogs(String logString, String identifier);
	
	public void addToExceptionStack(String excep);
	
	public void handleUnknownErrorException(Throwable t, int type);
	public String exception(Throwable t, int type); 
	
	public void   saveUserID(MitrInteger uid);	
}
