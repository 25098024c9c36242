/*
 * Keeps one baby's feed records in the records table. getContentValues turns each record into its
 * feed id, this helper's baby id, a post time in seconds and the record's full JSON. Inserts look
 * the feed id up first and update the row instead when one already exists. Deletes go straight to
 * the shared database while holding DataProvider.DBLock.
 */
package com.ci123.babycoming.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.ci123.babycoming.model.SingleBaby;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.util.database.Column;
import com.ci123.babycoming.util.database.SQLiteTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordDataHelper extends BaseDataHelper{

	/**
	 * Supplies the baby_id that scopes lookups, the loader query and deleteAll, and that is
	 * written into every stored row.
	 */
	private SingleBaby mBaby;
	
	public static final class RecordsDBInfo implements BaseColumns {
		private RecordsDBInfo() {
		}

		public static final String FEED_ID = "feed_id";
		public static final String POST_TIME = "post_time";
		public static final String BABY_ID = "baby_id";
		public static final String JSON = "json";

		public static final String TABLE_NAME = "records";
		/**
		 * FEED_ID is UNIQUE, so a feed id can fill only one row whatever its baby; this is why
		 * inserts look the id up before writing.
		 */
		public static final SQLiteTable TABLE = new SQLiteTable(
				TABLE_NAME)
				.addColumn(FEED_ID, Column.Constraint.UNIQUE, Column.DataType.INTEGER)
				.addColumn(POST_TIME, Column.DataType.LONG)
				.addColumn(BABY_ID, Column.DataType.INTEGER)
				.addColumn(JSON, Column.DataType.TEXT);

	}

	public RecordDataHelper(Context context, SingleBaby baby) {
		super(context);
		mBaby = baby;
	}


	@Override
	protected Uri getContentUri() {
		return DataProvider.RECORDS_CONTENT_URI;
	}

	/**
	 * POST_TIME is dated parsed as yyyy-MM-dd in the default time zone, then divided by 1000 to
	 * turn milliseconds into seconds: a getTime() of 86,400,000 stores 86,400. A null or
	 * unparsable date is caught and ignored, and POST_TIME is left out of the values.
	 */
	private ContentValues getContentValues(SingleRecord record) {
		ContentValues values = new ContentValues();
		values.put(RecordsDBInfo.FEED_ID, record.feedid);
		values.put(RecordsDBInfo.BABY_ID, mBaby.baby_id);
		try {
			values.put(RecordsDBInfo.POST_TIME,
					new SimpleDateFormat("yyyy-MM-dd").parse(record.dated)
							.getTime() / 1000);
		} catch (Exception e) {

		}
		values.put(RecordsDBInfo.JSON, record.toJson());
		return values;
	}

	/**
	 * Builds the record from the first row matching both this baby and the feed id, or returns
	 * null when no row matches.
	 */
	public SingleRecord query(long id) {
		SingleRecord record = null;

		Cursor cursor = query(null, RecordsDBInfo.BABY_ID + "=? AND " + RecordsDBInfo.FEED_ID + "= ?",
				new String[] { String.valueOf(mBaby.baby_id), String.valueOf(id) },
				null);
		if (cursor.moveToFirst()) {
			record = SingleRecord.fromCursor(cursor);
		}
		cursor.close();

		return record;
	}

	

	/**
	 * feedid must parse as a long; otherwise Long.parseLong throws NumberFormatException before
	 * anything is written.
	 */
	public void insert(SingleRecord record){
		ContentValues values = getContentValues(record);
		if (query(Long.parseLong(record.feedid)) == null)
			insert(values);
		else
			update(values, RecordsDBInfo.FEED_ID + "=?", new String[] { String.valueOf(record.feedid) });
	}
	
	/**
	 * Rows that already exist are updated one at a time as the loop runs. New rows are collected
	 * and sent in one bulkInsert at the end, which runs even when the array is empty.
	 */
	public void bulkInsert(List<SingleRecord> records) {
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for (SingleRecord record : records) {
			if (query(Long.parseLong(record.feedid)) == null) {
				ContentValues values = getContentValues(record);
				contentValues.add(values);
			} else {
				ContentValues v = getContentValues(record);
				update(v, RecordsDBInfo.FEED_ID + "=?",
						new String[] { String.valueOf(record.feedid) });
			}
		}
		ContentValues[] valueArray = new ContentValues[contentValues.size()];
		bulkInsert(contentValues.toArray(valueArray));
	}

	public void update(SingleRecord record){
		ContentValues v = getContentValues(record);
		update(v, RecordsDBInfo.FEED_ID + "=?",
				new String[] { String.valueOf(record.feedid) });
	}
	
	/**
	 * Matches on feed id alone, for any baby. Calls notifyChange, then returns the number of rows
	 * removed, 0 if none matched.
	 */
	public int delete(String id){
		synchronized (DataProvider.DBLock) {
			DBHelper mDBHelper = DataProvider.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db.delete(RecordsDBInfo.TABLE_NAME, RecordsDBInfo.FEED_ID
					+ "=?", new String[] { String.valueOf(id) });
			notifyChange();
			return row;
		}
	}

	/**
	 * Removes every row of the current baby and returns how many were deleted; it does not call
	 * notifyChange.
	 */
	public int deleteAll() {
		synchronized (DataProvider.DBLock) {
			DBHelper mDBHelper = DataProvider.getDBHelper();
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			int row = db.delete(RecordsDBInfo.TABLE_NAME, RecordsDBInfo.BABY_ID + "=?",
					new String[] { String.valueOf(mBaby.baby_id) });
			return row;
		}
	}
	
	/**
	 * The sort string ends in LIMIT 6, so at most six rows load: latest post time first, and the
	 * higher feed id first when post times tie.
	 */
	public CursorLoader getCursorLoader(){
		System.out.println("Baby Id:" + mBaby.baby_id);
		return new CursorLoader(getContext(), getContentUri(), null, RecordsDBInfo.BABY_ID + "=?", new String[]{String.valueOf(mBaby.baby_id)}, RecordsDBInfo.POST_TIME + " DESC " + "," + RecordsDBInfo.FEED_ID + " DESC LIMIT " + 6);		
	}
}
