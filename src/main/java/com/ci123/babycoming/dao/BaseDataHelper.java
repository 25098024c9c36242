/*
 * Base for table helpers. A subclass supplies the table's content uri, and the final query, insert
 * and write methods pass each call through the ContentResolver to that uri, so the provider does
 * the database work and fires the change notices.
 */
package com.ci123.babycoming.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes one table through DataProvider's content uri, so loaders on that uri see each
 * change.
 */
public abstract class BaseDataHelper {
    private Context mContext;

    public BaseDataHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Every helper call and notifyChange use this uri. It must be one the provider matches, or the
     * provider throws IllegalArgumentException.
     */
    protected abstract Uri getContentUri();

    /**
     * The null observer argument means no observer is skipped, so every observer registered on the
     * uri is told.
     */
    public void notifyChange() {
        mContext.getContentResolver().notifyChange(getContentUri(), null);
    }

    protected final Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mContext.getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    protected final Uri insert(ContentValues values) {
        return mContext.getContentResolver().insert(getContentUri(), values);
    }

    protected final int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    protected final int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }
}
