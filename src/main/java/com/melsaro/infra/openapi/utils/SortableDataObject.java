package com.melsaro.infra.openapi.utils;

/**
 * Table data that can reorder its rows by one column.
 */
public interface SortableDataObject extends DataObject {

    /**
     * The same codes the query fields use for their order: 0 ascending, 1 descending.
     */
    int ASCENDING = 0;
    int DESCENDING = 1;

    /** Sorts the rows by the column; order is ASCENDING (0) or DESCENDING (1). */
    void sort(String columnName, int order);
}
