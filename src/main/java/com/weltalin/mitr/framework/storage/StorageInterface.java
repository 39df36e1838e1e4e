/*
 * Record store contract keyed by app and key: stores byte arrays whole or by offset and length,
 * optionally into a swap area, and reads and deletes records or the whole store. It also sets
 * store sizes and batch mode and forwards logs and exceptions to a StorageCallBacks logger.
 */
package com.weltalin.mitr.framework.storage;

import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.StorageCallBacks;

public interface StorageInterface {
	public void cleanUp();
	public void emptyActiveStore(String app);
	public void printStatus();
	public MitrVector getSnapShot();
	public MitrVector getStatus();
	public int addRecords(String app, String key, byte[] data);
	public int addDataRecords(String app, String key, byte[] data, int offset, int length);
	public int addDataRecordsToSWAP(String app, String key, byte[] data, int offset, int length);
	public byte[] getRecordByteArray(String app, String key);
	public void deleteRecord(String app, String key);
	public void setStoreSizes(int maxStore, int maxRecordSize);
	public void setBatchMode(String str, boolean value);
	public void deleteStore();
	public void clear();
	public void initializeLogger(StorageCallBacks  obj, int exceptionIdentifier);
	public void addToLogs(String identifier, String message);
	public void addToExceptionStack(String message);
	public void exception(Exception ex);
}
