/*
 * Exposes one SQLite table of blobs, each keyed by an app name and a key, through content URIs
 * under AUTHORITY. Each entry point matches the URI with sUriMatcher and turns its path segments
 * into a row filter. It then runs that filter on the database that DatabaseHelper opens on first
 * use and notifies observers. The accepted paths are data, data/<row id>, data/app/<app>,
 * data/key/<key> and data/appkey/<app>/<key>. onCreate must run before any other call, because
 * every entry point uses mOpenHelper.
 */
package com.weltalin.mitr.framework.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class StoreProvider extends ContentProvider {

	private static final String TAG = "StoreProvider";

	/**
	 * Public and not final, so it can be assigned from outside. sUriMatcher and
	 * StoreData.CONTENT_URI read it once, when the class is initialized, and a later assignment
	 * changes neither.
	 */
	public static String AUTHORITY = "com.sydetix.hangman.spanish.StoreProvider";

	private static final String DATABASE_NAME = "mitr_data.db";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which loses every stored row.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATA_TABLE_NAME = "datastore";

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case DATA: {
			count = db.delete(DATA_TABLE_NAME, where, whereArgs);
		}
			break;

		case DATA_ID: {
			// Segment 1 is the row id. The # pattern matches only digits, so data/42 deletes where
			// _id=42, plus any caller clause ANDed on.
			String dataId = uri.getPathSegments().get(1);
			count = db.delete(DATA_TABLE_NAME, StoreData._ID
					+ "="
					+ dataId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
		}
			break;

		case DATA_APP:
		case DATA_APP_KEY:
		case DATA_KEY: {
			String app;
			String key;
			// Only the appkey form has four segments (data, appkey, app, key), so app and key come
			// from segments 2 and 3.
			if (uri.getPathSegments().size() > 3) {
				app = uri.getPathSegments().get(2);
				key = uri.getPathSegments().get(3);
			} else if (sUriMatcher.match(uri) == DATA_KEY) {
				// A key-only URI names a key stored with an empty app, as in query and update.
				app = "";
				key = uri.getPathSegments().get(2);
			} else {
				// App-only URI: key stays null, so the branch below deletes every key stored under
				// that app.
				app = uri.getPathSegments().get(2);
				key = null;
			}
			if (key == null) {
				count = db.delete(
						DATA_TABLE_NAME,
						StoreData.APP
								+ "="
								+ DatabaseUtils.sqlEscapeString(app)
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ')' : ""), whereArgs);
			} else {
				count = db.delete(DATA_TABLE_NAME, StoreData.KEY + "="
						+ DatabaseUtils.sqlEscapeString(key)
						+ " AND " + StoreData.APP + "="
						+ DatabaseUtils.sqlEscapeString(app)
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
								: ""), whereArgs);
			}
		}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers on the request URI are notified even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;
		// Collection URIs, meaning all rows or all rows of one app, give the dir type. A row id or
		// a single key gives the item type.
		switch (sUriMatcher.match(uri)) {
		case DATA:
			ret = StoreData.CONTENT_TYPE;
			break;
		case DATA_ID:
			ret = StoreData.CONTENT_ITEM_TYPE;
			break;
		case DATA_APP:
			ret = StoreData.CONTENT_TYPE;
			break;
		case DATA_APP_KEY:
		case DATA_KEY:
			ret = StoreData.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		if (sUriMatcher.match(uri) != DATA) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Copied, so the defaults added below do not change the caller's object.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		Long now = Long.valueOf(System.currentTimeMillis());

		if (values.containsKey(StoreData.CREATED_DATE) == false) {
			values.put(StoreData.CREATED_DATE, now);
		}

		if (values.containsKey(StoreData.MODIFIED_DATE) == false) {
			values.put(StoreData.MODIFIED_DATE, now);
		}

		// App and key form the table's unique pair, so an insert missing either one is refused
		// before the database is touched.
		if (values.containsKey(StoreData.KEY) == false
				|| values.containsKey(StoreData.APP) == false) {
			throw new SQLException("Failed to insert row into "
					+ "must specify both app name and key");
		}

		if (values.containsKey(StoreData.DATA) == false) {
			values.remove(StoreData.DATA);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Because of UNIQUE(app,key) ON CONFLICT REPLACE, inserting an existing pair removes the
		// old row and writes a new one instead of failing.
		long rowId = db.insert(DATA_TABLE_NAME, StoreData.DATA, values);
		if (rowId > 0) {
			Uri dataUri = ContentUris.withAppendedId(StoreData.CONTENT_URI,
					rowId);
			getContext().getContentResolver().notifyChange(dataUri, null);
			return dataUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened or created on the first
		// getWritableDatabase or getReadableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case DATA:
			qb.setTables(DATA_TABLE_NAME);
			// With this map, the builder accepts only the six known columns and rejects others in
			// the projection.
			qb.setProjectionMap(sDataProjectionMap);
			break;
		case DATA_ID:
			qb.setTables(DATA_TABLE_NAME);
			qb.setProjectionMap(sDataProjectionMap);
			qb.appendWhere(StoreData._ID + "=" + uri.getPathSegments().get(1));
			break;
		case DATA_APP:
			qb.setTables(DATA_TABLE_NAME);
			qb.setProjectionMap(sDataProjectionMap);
			// The app value is bound through a placeholder and goes first in the arguments,
			// because the builder puts this condition ahead of the caller's selection. For
			// data/app/games with selection key=? and args {k}, the args become {games, k}.
			qb.appendWhere(StoreData.APP + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] { uri.getPathSegments().get(2) },
					selectionArgs != null ? selectionArgs : new String[0]);
			break;

		case DATA_APP_KEY:
		case DATA_KEY:
			// App defaults to empty, so a key-only URI finds rows stored with an empty app name.
			String app = "";
			String key;
			if (uri.getPathSegments().size() > 3) {
				app = uri.getPathSegments().get(2);
				key = uri.getPathSegments().get(3);
			} else {
				key = uri.getPathSegments().get(2);
			}
			qb.setTables(DATA_TABLE_NAME);
			qb.setProjectionMap(sDataProjectionMap);
			// These values are quoted inline rather than bound, so selectionArgs stays aligned
			// with the caller's own selection.
			qb.appendWhere(StoreData.APP + "="
					+ DatabaseUtils.sqlEscapeString(app) + " AND "
					+ StoreData.KEY + "=" + DatabaseUtils.sqlEscapeString(key));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = StoreData.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Ties the cursor to the request URI, so notifyChange on that URI reaches its observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		// Unlike delete and query, this has no app-only case, so data/app/<app> falls to the
		// default and throws.
		switch (sUriMatcher.match(uri)) {
		case DATA:
			count = db.update(DATA_TABLE_NAME, values, where, whereArgs);
			break;

		case DATA_ID:
			String dataId = uri.getPathSegments().get(1);
			count = db.update(DATA_TABLE_NAME,
					values,
					StoreData._ID
							+ "="
							+ dataId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case DATA_APP_KEY:
		case DATA_KEY:
			String app = "";
			String key;
			// Same segment rule as in query: four segments give app and key, three give only a key
			// with an empty app.
			if (uri.getPathSegments().size() > 3) {
				app = uri.getPathSegments().get(2);
				key = uri.getPathSegments().get(3);
			} else {
				key = uri.getPathSegments().get(2);
			}
			count = db.update(DATA_TABLE_NAME, values, StoreData.KEY + "="
					+ DatabaseUtils.sqlEscapeString(key) + " AND "
					+ StoreData.APP + "=" + DatabaseUtils.sqlEscapeString(app)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);

			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Opens the database file at DATABASE_VERSION, creating the table on first open and rebuilding
	 * it when the version rises.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Because of the unique app/key pair, each app holds at most one row per key. The
			// dates hold milliseconds when insert's defaults are used.
			db.execSQL("CREATE TABLE " + DATA_TABLE_NAME + " (" + StoreData._ID
					+ " INTEGER PRIMARY KEY," + StoreData.KEY + " TEXT,"
					+ StoreData.APP + " TEXT," + StoreData.DATA + " BLOB,"
					+ StoreData.CREATED_DATE + " INTEGER,"
					+ StoreData.MODIFIED_DATE + " INTEGER, UNIQUE("
					+ StoreData.APP + "," + StoreData.KEY
					+ ") ON CONFLICT REPLACE);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// No migration step: the old table and its rows are dropped before the table is
			// recreated.
			db.execSQL("DROP TABLE IF EXISTS " + DATA_TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * Match codes returned by sUriMatcher. The switches branch on them, so each value must stay
	 * distinct.
	 */
	private static final int DATA = 1;

	private static final int DATA_ID = 2;

	private static final int DATA_APP_KEY = 3;

	private static final int DATA_KEY = 4;

	private static final int DATA_APP = 5;

	/**
	 * Maps each allowed column to itself. It is filled once in the static block and shared by
	 * every query.
	 */
	private static HashMap<String, String> sDataProjectionMap;

	private static final UriMatcher sUriMatcher;

	static {
		// Any URI outside these patterns matches as NO_MATCH, which every switch sends to its
		// default branch to throw.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "data", DATA);
		sUriMatcher.addURI(AUTHORITY, "data/#", DATA_ID);
		sUriMatcher.addURI(AUTHORITY, "data/appkey/*/*", DATA_APP_KEY);
		sUriMatcher.addURI(AUTHORITY, "data/app/*", DATA_APP);
		sUriMatcher.addURI(AUTHORITY, "data/key/*", DATA_KEY);

		sDataProjectionMap = new HashMap<String, String>();
		sDataProjectionMap.put(StoreData._ID, StoreData._ID);
		sDataProjectionMap.put(StoreData.KEY, StoreData.KEY);
		sDataProjectionMap.put(StoreData.APP, StoreData.APP);
		sDataProjectionMap.put(StoreData.DATA, StoreData.DATA);
		sDataProjectionMap.put(StoreData.CREATED_DATE, StoreData.CREATED_DATE);
		sDataProjectionMap.put(StoreData.MODIFIED_DATE,
				StoreData.MODIFIED_DATE);
	}

	private DatabaseHelper mOpenHelper;

	/**
	 * Holds the table's column names, MIME types, base URI and default order, used by both the
	 * provider and its callers. _ID comes from BaseColumns.
	 */
	public static final class StoreData implements BaseColumns {
		private StoreData() {
		}

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mitr.storedata";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mitr.storedata";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/data");

		public static final String DATA = "data";

		public static final String CREATED_DATE = "created";

		public static final String MODIFIED_DATE = "modified";

		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		public static final String KEY = "key";

		public static final String APP = "app";

	}
}
