/*
 * Shared constants for the database converter: JDBC DatabaseMetaData column labels, one-letter
 * tags, file naming limits, and a nested set of names for the borrow meta table.
 */
package com.melsaro.optane.core.db.convertor;

public interface CDBConstants {
    /**
     * These strings match the column labels that JDBC DatabaseMetaData result sets use, so values
     * can be read by name.
     */
    String TABLE_NAME = "TABLE_NAME";
    String TABLE_TYPE = "TABLE_TYPE";
    String TABLE_CAT = "TABLE_CAT";
    String COLUMN_NAME = "COLUMN_NAME";
    String DATA_TYPE = "DATA_TYPE";
    String TYPE_NAME = "TYPE_NAME";
    String COLUMN_SIZE = "COLUMN_SIZE";
    String DECIMAL_DIGITS = "DECIMAL_DIGITS";
    String NULLABLE = "NULLABLE";
    String ORDINAL_POSITION = "ORDINAL_POSITION";
    String COLUMN_DEF = "COLUMN_DEF";
    String NON_UNIQUE = "NON_UNIQUE";
    String INDEX_NAME = "INDEX_NAME";
    String ASC_OR_DESC = "ASC_OR_DESC";
    String TYPE = "TYPE";
    String KEY_SEQ = "KEY_SEQ";
    String PK_NAME = "PK_NAME";
    String FILE_SUFFIX_START = "_!";
    int FILE_COUNTER_MAX = 6;
    String TABLE_TAG = "t";
    String COLUMN_TAG = "c";
    String FIELD_TAG = "f";
    String PRIMARY_TAG = "p";
    String INDEX_TAG = "i";
    String ROW_TAG = "r";
    int MAX_DECIMAL_TAG = 53;
    public interface IBorrowConstInterface{
        int LOG_BORROW_CONST = 100;
        String PROJECT_META_DATA = "PROJECT_META_DATA";
        String PROJECT_BORROW_META_TABLE = "BMDTABLE";
        /**
         * These are indexes into PROJECT_BORROW_META_TABLE_FIELDS: 0 is "TABLENAME", 1 is
         * "TABLEFILTER" and 2 is "TABLE_LAST_INSERT", so reordering the array must be matched
         * here.
         */
        int TABLENAME_INDEX = 0;
        int FILTER_INDEX = 1;
        int LAST_INSERT_INDEX = 2;
        String[] PROJECT_BORROW_META_TABLE_FIELDS = {"TABLENAME", "TABLEFILTER", "TABLE_LAST_INSERT"};
        int NUM_RECORDS_FOR_PROGRESS = 100;
    }
}
