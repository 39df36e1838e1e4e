package com.weltalin.mitr.j2me.framework;

/**
 * Logging and exception reporting hooks used by storage code.
 */
public interface StorageCallBacks {

	public void addLogs(String TYPE, String message);

	/*
	 * Adds an entry to the exception stack.
	 */
	public void addToExceptionStack(String data);

	/*
	 * Records a handled exception together with an error code.
	 */
	public String exception(Throwable e, int errorCode);
	
	}
