/*
 * Collects Column entries in insertion order, starting with the _id INTEGER PRIMARY KEY that the
 * constructor adds. create builds a CREATE TABLE statement from them and runs it. addColumn
 * returns the table, so calls can be chained.
 */
package com.ci123.babycoming.util.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * A table described column by column and created with create(db). Every table gets the _id
 * column that cursor adapters need.
 */
public class SQLiteTable {
    private final String mTableName;
    private final ArrayList<Column> mColumns = new ArrayList<Column>();

    public SQLiteTable(String tableName) {
        mTableName = tableName;
        mColumns.add(new Column(BaseColumns._ID, Column.Constraint.PRIMARY_KEY, Column.DataType.INTEGER));
    }

    public SQLiteTable addColumn(String columnName, Column.DataType dataType) {
        mColumns.add(new Column(columnName, null, dataType));
        return this;
    }

    public SQLiteTable addColumn(String columnName, Column.Constraint constraint, Column.DataType dataType) {
        mColumns.add(new Column(columnName, constraint, dataType));
        return this;
    }

    public void create(SQLiteDatabase db) {
        // IF NOT EXISTS makes create a no-op for a table that already exists, even if its columns
        // differ.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName).append("(");
        for (int i = 0; i < mColumns.size(); i++) {
            Column column = mColumns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            // For example, new SQLiteTable("t").addColumn("name", Column.DataType.TEXT) builds
            // "CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY, name TEXT)".
            sql.append(column.getName()).append(" ").append(column.getType().toString());
            if (column.getConstraint() != null) {
                sql.append(" ").append(column.getConstraint().toString());
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }
}
