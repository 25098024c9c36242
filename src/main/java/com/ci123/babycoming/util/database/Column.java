/*
 * Immutable description that SQLiteTable.create turns into SQL text: the name, then the type's
 * enum name, then the constraint's text if there is one.
 */
package com.ci123.babycoming.util.database;

/**
 * One column of an SQLiteTable: its name, an optional constraint and its type.
 */
public class Column {

    public static enum Constraint {
        /**
         * toString gives the SQL text, so PRIMARY_KEY prints as "PRIMARY KEY".
         */
        UNIQUE("UNIQUE"), PRIMARY_KEY("PRIMARY KEY");

        private final String value;

        Constraint(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    public static enum DataType {
        /**
         * Written into the SQL by enum name, exactly as it stands.
         */
        INTEGER, LONG, TEXT
    }

    private final String mName;
    /**
     * Null for a column without a constraint, in which case create writes nothing after the type.
     */
    private final Constraint mConstraint;
    private final DataType mType;

    public Column(String name, Constraint constraint, DataType type) {
        mName = name;
        mConstraint = constraint;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public Constraint getConstraint() {
        return mConstraint;
    }

    public DataType getType() {
        return mType;
    }
}
