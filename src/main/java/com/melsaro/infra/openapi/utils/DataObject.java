package com.melsaro.infra.openapi.utils;

import java.util.List;

/**
 * Table data as the report widgets read it: rows of cells addressed by column name.
 */
public interface DataObject {

    /**
     * OAPIData reads its first row at index 0 and returns null for an unknown column.
     */
    Object getObjectAt(int row, String columnName);

    long getNumOfRows();

    /** The column names, in column order. */
    List getColumnNames();
}
