/*
 * Wraps a StorageInterface, turning MitrObjects into bytes and back with the InitStorage context.
 * Reads of keys ending in ".txt" that give no object fall back to loading a text file. Writing a
 * null object or null byte array deletes the record. Most write paths print failures and return 0;
 * the swap path lets them propagate.
 */
package com.weltalin.mitr.j2me.framework;

import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.storage.StorageInterface;
import com.weltalin.mitr.utils.J2METextVectorUtil;
import com.weltalin.mitr.utils.TextVectorUtil;

import java.util.Vector;

public class StorageMgr {
	private StorageInterface storageInterface;
	private InitStorage mitr;

	public StorageMgr(StorageInterface storage, InitStorage mitr) {
		storageInterface = storage;
		this.mitr = mitr;
	}

	/**
	 * Passes the record-store and per-record size limits from the config to storage.
	 */
	public void initialize(com.weltalin.mitr.framework.storage.Config intiParams) {
		storageInterface.setStoreSizes(intiParams.MaxRecordStoreSize,
				intiParams.MaxRecordSize);
	}

	public void storeCleanUp() {
		storageInterface.cleanUp();
	}

	public void deleteStore() {
		storageInterface.deleteStore();
	}

	public void emptyActiveStore(String mobiletName) {
		storageInterface.emptyActiveStore(mobiletName);
	}

	public void deleteRecordObject(String app, String key) {
		storageInterface.deleteRecord(app, key);
	}

	/**
	 * Returns null when there is no record and the key does not end in ".txt". For a key such as
	 * "notes.txt", a missing record, or bytes that makeObject turns into null, leads to reading
	 * the file as a vector and building a text vector from it; errors there are printed and null
	 * is returned.
	 */
	public MitrObject getRecordObject(String app, String key) {
		byte[] data = getRecordByteArray(app, key);
		MitrObject mobj = null;
		if (data != null) {
			mobj = MitrObject.makeObject(data, mitr);
		}
		if (mobj == null && key.endsWith(".txt")) {
			try {
				TextVectorUtil tvu = new J2METextVectorUtil();
				Vector vec= tvu.readFileAsVector(key);
				mobj = tvu.getTextVector(vec);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return mobj;
	}

	public byte[] getRecordByteArray(String app, String key) {
		return getRecordByteArray(app, key, false);
	}

	public byte[] getRecordByteArray(String app, String key, boolean flag) {
		return storageInterface.getRecordByteArray(app, key);
	}
	

	/**
	 * A null obj deletes the record and returns 0; if serialization or storage throws, the error
	 * is printed and 0 is returned.
	 */
	public int addRecords(String app, String key, MitrObject obj) {
		int ret = 0;
		if (obj == null)
			deleteRecordObject(app, key);
		else {

			try {
				ret=storageInterface.addRecords(app, key, obj.toBytes(mitr));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * A null array deletes the record; otherwise the whole array is stored.
	 */
	public int addDataRecords(String app, String key, byte[] Data) {
		int ret = 0;
		if (Data != null) {
			ret = addDataRecords(app, key, Data, 0, Data.length);
		} else {
			deleteRecordObject(app, key);
		}
		return ret;
	}

	public int addDataRecords(String app, String key, byte[] Data,
			int offset, int size) {
		return addDataRecords(app, key, Data, offset, size, false);
	}
	
	public int addDataRecordsToSwap(String app, String key, byte[] Data,
			int offset, int size) {
		return addDataRecordsToSwap(app, key, Data, offset, size, false);
	}

	/**
	 * Any Throwable from storage is printed and swallowed, and 0 is returned.
	 */
	public int addDataRecords(String app, String key, byte[] Data,
			int offset, int size, boolean flag) {
		int ret=0;
		try {
			ret=storageInterface.addDataRecords(app, key, Data, offset, size);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public int addDataRecordsToSwap(String app, String key, byte[] Data,
			int offset, int size, boolean flag) {
		// Unlike addDataRecords, exceptions from storage are not caught here and reach the caller.
		return storageInterface.addDataRecordsToSWAP(app, key, Data, offset, size);
	}

	public MitrVector getStorageStatus() {
		return storageInterface.getStatus();
	}

	public void clear() {
		storageInterface.clear();

	}
}
