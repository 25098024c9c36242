/*
 * Opens the app's SQLite database at schema version 1 and builds the records table when the
 * database is first created; onUpgrade does nothing.
 */
package com.ci123.babycoming.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "ci123.db";
	private static final int VERSION = 1;
	
	public DBHelper(Context context) {

		super(context, DB_NAME, null, VERSION);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The records table's columns come from the static SQLiteTable definition in
		// RecordDataHelper.
		RecordDataHelper.RecordsDBInfo.TABLE.create(db);

	}

}
