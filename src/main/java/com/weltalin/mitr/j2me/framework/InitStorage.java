/*
 * Binds one app name to StorageMgr, so callers read, write and delete records by namespace alone;
 * each call passes the stored name first. The constructor points StoreProvider.AUTHORITY at the
 * given authority, builds the manager over the context's content resolver, then installs a
 * ResourceReader for ResourceUtil. It also serves as the MitrStructHelper for serializing
 * MitrObjects, with struct creation handed to StructCallback.
 */
package com.weltalin.mitr.j2me.framework;

import android.content.Context;

import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrStruct;
import com.weltalin.mitr.framework.ds.MitrStructHelper;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.framework.storage.ResourceReader;
import com.weltalin.mitr.framework.storage.StorageManager;
import com.weltalin.mitr.framework.storage.StoreProvider;
import com.weltalin.mitr.utils.ResourceUtil;

import java.io.IOException;

public class InitStorage extends MitrStructHelper {
	private String name = "Hangman";

	public String respath = null;

	private StorageMgr mgr;

	private StructCallback structCallback = null;

	private Context context;

	public InitStorage(Context context, String appName, StructCallback structCallback,
			String authority) {
		StoreProvider.AUTHORITY = authority;
		this.context = context;
		this.structCallback = structCallback;
		name = appName;
		mgr = new StorageMgr(new StorageManager(context.getContentResolver()), this);
		try {
			// A failure to build the reader is only printed; construction still completes without
			// installing it.
			ResourceUtil.setResourceReader(new ResourceReader(context));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deleteRecordObject(String nameSpace) {
		mgr.deleteRecordObject(name, nameSpace);
	}

	public void deleteStore() {
		mgr.deleteStore();
	}

	public MitrObject getRecordObject(String nameSpace) {
		return mgr.getRecordObject(name, nameSpace);
	}

	public byte[] getRecordByteArray(String nameSpace) {
		return mgr.getRecordByteArray(name, nameSpace);
	}

	public int addRecords(String nameSpace, MitrObject obj) {
		return mgr.addRecords(name, nameSpace, obj);
	}

	public int addDataRecords(String nameSpace, MitrResource obj) {
		// Stores the resource's raw bytes, not a serialized object.
		return mgr.addDataRecords(name, nameSpace, obj.getData());
	}

	public void addRecordsToSwap(String nameSpace, MitrObject obj) {
		try {
			// A null object stores nothing.
			if (obj == null) {
				return;
			}
			// Serialized with this helper, so nested structs go through makeStruct and makeVector
			// below. Any failure is printed and swallowed.
			byte[] data = MitrObject.toBytes(obj, this);
			mgr.addDataRecordsToSwap(name, nameSpace, data, 0, data.length);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public MitrStruct makeStruct(int id, MitrVector vector) {
		// Without a callback, structs cannot be rebuilt and null is returned.
		if (structCallback != null) {
			return structCallback.makeStruct(id, vector);
		} else {
			return null;
		}
	}

	public int getType(MitrStruct struct) throws Throwable {
		return struct.__getType();
	}

	public MitrVector makeVector(MitrStruct struct) throws Throwable {
		return struct.__toVector();
	}
}
