package com.weltalin.mitr.framework.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.StorageCallBacks;

import java.util.Arrays;

/**
 * Stores records through the StoreProvider content provider.
 */
public class StorageManager implements StorageInterface{

	/**
	 * Store identifiers usable by callers.
	 */
	public final static int CONTROL_STORE = 1;
	public final static int DATA_STORE = 2;

	private static final String STOREMANAGER = "StoreManager";
	public static int exceptionIdentifier = 0;
	public static StorageCallBacks callbackObj = null;

	@Override
	public void cleanUp() {

	}

	@Override
	public void emptyActiveStore(String app) {

	}
	@Override
	public void printStatus() {
	}
	@Override
	public MitrVector getSnapShot() {
		return null;
	}
	@Override
	public MitrVector getStatus() {
		return null;
	}
	@Override
	public void setStoreSizes(int maxStore, int maxRecordSize){

	}

	/** Constructor */
	public StorageManager(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}
	/**
	 * Persist a Key Data combination to store
	 */
	public synchronized int addRecords(String app, String key, byte[] data){
		return addRecordData(app, key, data, 0, data.length, 1);
	}
	public synchronized int addDataRecords(String app, String key, byte[] bdata, int offset, int length){
		return addRecordData(app, key, bdata, offset, length, 2);
	}
	/**
	 * Keys go into the app named SWAP as app##SWAP##1##SWAP##key, so records from different apps
	 * stay apart there.
	 */
	public synchronized int addDataRecordsToSWAP(String app, String key, byte[] bdata, int offset, int length){
		String version = "1";
		// Special Recordstore called SWAP, keys are app##SWAP##version##SWAP##key
		String[] keyParts = new String[3];
		keyParts[0]=app;
		keyParts[1]="##SWAP##";
		keyParts[2]=version;
		app="SWAP";
		key=keyParts[0]+keyParts[1]+keyParts[2]+keyParts[1]+key;

		return addRecordData(app, key, bdata, offset, length, 2);
	}
	/**
	 * Gets the data for a Key from the Store
	 */
	public synchronized byte[] getRecordByteArray(String app, String key){
		return (byte[])(getRecordData(app, key));
	}
	/**
	 * Stores length bytes of the array from offset: type is not applied, and 1 is returned
	 * regardless of the insert's outcome.
	 */
	private synchronized int addRecordData(String app, String key, byte[] bdata, int offset, int length, int type){

		ContentValues values = new ContentValues();
        values.put("app", app);
        values.put("key", key);
        values.put("data", Arrays.copyOfRange(bdata, offset, offset + length));

        // Insert it into the database.
        contentResolver.insert(Uri.parse("content://" + StoreProvider.AUTHORITY
                + "/data"), values);
        return 1;
	}
	/**
	 * This methods reads the data for a key from the Store(s)
	 * and then returns it to the calling method above.
	 */
	private Object getRecordData(String app, String key){
		String[] projection = { "key", "data" };

		String uri = null;
		if("".equals(app)){
			uri = "content://" + StoreProvider.AUTHORITY + "/data/key";
		} else {
			uri = "content://" + StoreProvider.AUTHORITY + "/data/appkey/" + app;
		}
		
		Cursor c = null;

		// Get all data for key
		try {
            // The key is URI-encoded so separators inside it cannot split the path.
            c = contentResolver.query(Uri.parse(uri + "/"
                    + Uri.encode(key)), projection, null, null, null);
            if (c.moveToFirst()) {
            	return c.getBlob(1);
            }
        } finally {
            // The cursor is closed on every path, including an early return.
            if (c != null)
                c.close();
        }
        return null;
	}

	public final ContentResolver contentResolver;

	public void setBatchMode(String str, boolean value) {

	}

	public void clear(){
		
	}

	/**
	 * Deletes a record from the store
	 */
	public synchronized void deleteRecord(String app, String key){
		if("".equals(app)){
			return;
		}
		String uri = "content://" + StoreProvider.AUTHORITY + "/data/appkey/" + app + "/" + Uri.encode(key);
		contentResolver.delete(Uri.parse(uri), null, null);
	}
	/**
	 * Deletes all the data from the store
	 */
	public synchronized void deleteStore(){
		String uri = "content://" + StoreProvider.AUTHORITY + "/data";
		contentResolver.delete(Uri.parse(uri), null, null);
	}
	public void exception(Exception ex) {
		if(callbackObj != null){
			callbackObj.exception(ex,exceptionIdentifier);
		}
	}
	/**
	 * Logger state is static, so the last call affects every StorageManager instance.
	 */
	public void initializeLogger(StorageCallBacks obj,int identifier) {
		exceptionIdentifier = identifier;
		callbackObj = obj;

	}
	
	public void addToLogs(String module, String logs) {
		if(callbackObj != null){
			callbackObj.addLogs(module,logs);
		}
	}


	public void addToExceptionStack(String string) {
		if(callbackObj != null){
			callbackObj.addToExceptionStack(string);
		}
	}

}
