/*
 * Serves one table of DBHelper's SQLite database through the content-provider interface. Each
 * operation first maps its uri to a table name, then takes the static DBLock and works on a
 * database from getDBHelper. Write operations notify the uri, and cursors from query are
 * registered on that same uri, so loaders watching it requery after every write.
 */
package com.ci123.babycoming.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ci123.babycoming.GlobalApp;

/**
 * Content provider over DBHelper's database. Writes hold DBLock and notify the uri they changed.
 */
public class DataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ci123.babycoming.provider";
    public static final Uri RECORDS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + RecordDataHelper.RecordsDBInfo.TABLE_NAME);

    /**
     * Shared by getDBHelper and every operation below. It is public and static, so other code can
     * hold it to run in step with the provider.
     */
    public static final Object DBLock = new Object();

    /**
     * RECORDS is the only registered code; any other uri falls to the default branch of matchTable
     * and throws.
     */
    private static final int RECORDS = 1;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, RecordDataHelper.RecordsDBInfo.TABLE_NAME, RECORDS);
    }

    /**
     * The cached helper and the context it was built with; getDBHelper replaces both when the
     * application context changes.
     */
    private static DBHelper mDBHelper;
    private static Context mDBContext;

    /** One helper per application context (a new application opens its own database). */
    public static DBHelper getDBHelper() {
        // The operations below call this while already holding DBLock; Java monitors are
        // reentrant, so the nested synchronized does not block.
        synchronized (DBLock) {
            Context context = GlobalApp.getInstance().getContext();
            if (mDBHelper == null || mDBContext != context) {
                mDBHelper = new DBHelper(context);
                mDBContext = context;
            }
            return mDBHelper;
        }
    }

    @Override
    public boolean onCreate() {
        // Returns without opening the database; the helper and database are created lazily by the
        // first operation that calls getDBHelper.
        return true;
    }

    private String matchTable(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case RECORDS:
                return RecordDataHelper.RecordsDBInfo.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown Uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // matchTable runs first, so an unknown uri throws here as well. The records uri gives
        // vnd.android.cursor.dir/ followed by the table name.
        return "vnd.android.cursor.dir/" + matchTable(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (DBLock) {
            SQLiteDatabase db = getDBHelper().getReadableDatabase();
            Cursor cursor = db.query(matchTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
            // Registers the cursor on the requested uri, so the notifyChange calls in the write
            // methods make anything observing it reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (DBLock) {
            SQLiteDatabase db = getDBHelper().getWritableDatabase();
            long rowId = db.insert(matchTable(uri), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            // SQLiteDatabase.insert returns -1 when the row cannot be inserted, so that case
            // yields a uri ending in -1, and observers are still notified.
            return Uri.withAppendedPath(uri, String.valueOf(rowId));
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (DBLock) {
            SQLiteDatabase db = getDBHelper().getWritableDatabase();
            String table = matchTable(uri);
            // One transaction wraps the loop, so the rows commit together rather than one commit
            // per row. db.insert signals a failed row by returning -1, not by throwing, so only an
            // exception rolls back the whole batch.
            db.beginTransaction();
            try {
                for (ContentValues v : values) {
                    db.insert(table, null, v);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            // Counts the values passed in, not the rows actually stored.
            return values.length;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (DBLock) {
            SQLiteDatabase db = getDBHelper().getWritableDatabase();
            int count = db.update(matchTable(uri), values, selection, selectionArgs);
            // Notifies even when no row matched and count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (DBLock) {
            SQLiteDatabase db = getDBHelper().getWritableDatabase();
            int count = db.delete(matchTable(uri), selection, selectionArgs);
            // Notifies even when nothing was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }
}
