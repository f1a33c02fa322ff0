/*
 * Stores one titled table for cross performance summaries: column names, optional legends, and row
 * data held as a list of lists. A cell is found by matching a column name to its position in the
 * column names list and then reading that position from the row. sort reorders the row list in
 * place through RowComparator, using the same column lookup. Column lookups and sorting need the
 * column names and the data to be set first, either through a constructor or through the setters.
 */
package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.SortableDataObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the cross performance summary data
 *
 */
public class SSCrossData implements DataObject, SortableDataObject {
    private String _title;
    private String[] _legends;

    /**
     * Holds the columns names of the title row
     */
    private List _columnNames;

    /**
     * Hold the table data - list of lists
     */
    protected List _data;

    public SSCrossData() {
        _title = null;
        _data = null;
        _legends = null;
        _columnNames = null;
    }

    public SSCrossData(String title, List columnNames) {
        _title = title;
        _columnNames = columnNames;
        _data = null;
        _legends = null;
    }

    public SSCrossData(String title, List columnNames, String[] legends) {
        _title = title;
        _columnNames = columnNames;
        _data = null;
        _legends = legends;
    }

    public void setLegends(String[] legends) {
        _legends = legends;
    }

    public String[] getLegends() {
        return _legends;
    }

    public void setData(List data) {
        _data = data;
    }

    public void setColumnNames(List columnNames) {
        _columnNames = columnNames;
    }

    /**
     * Rows are bounds-checked against getNumOfRows, so with no data every index throws
     * IndexOutOfBoundsException. An unknown column name makes getColumnIdx return -1, and that
     * index is passed straight to the row's get.
     */
    public Object getObjectAt(int rowIndex, String columnName) {
        // in case of illegal index
        if (rowIndex < 0 || rowIndex >= getNumOfRows()) {
            throw new IndexOutOfBoundsException("Index: " + rowIndex + " Size: " + getNumOfRows());
        }
        List curRow = (List) _data.get(rowIndex);
        Object result = curRow.get(getColumnIdx(columnName));
        return result;
    }

    /**
     * Compares every name with equals and keeps the last match, so with duplicate names the
     * rightmost column wins; for example, names [a, b, a] with "a" give 2. Returns -1 when no name
     * matches.
     */
    protected int getColumnIdx(String columnName) {
        int numOfColumns = _columnNames.size();
        int colNumber = -1;
        for (int col = 0; col < numOfColumns; ++col) {
            if (_columnNames.get(col).equals(columnName)) {
                colNumber = col;
            }
        }
        return colNumber;
    }

    public boolean isEmpty() {
        return _data == null || _data.isEmpty();
    }

    public long getNumOfRows() {
        if (this.isEmpty()) {
            return 0;
        }
        return (_data.size());
    }

    public List getColumnNames() {
        return _columnNames;
    }

    /**
     * s is the column name and i the order: 0 sorts ascending and any other value sorts
     * descending. The list given to setData is sorted in place, so it must be modifiable.
     */
    public void sort(String s, int i) {
        RowComparator comparator = new RowComparator(getColumnIdx(s), i);
        Collections.sort(_data, comparator);
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Helper class that compares rows according to a specified column index
     *
     */
    class RowComparator implements Comparator {

        private int _columnIdx;
        private boolean _ascendingOrder;

        /**
         * Constructor
         * @param columnIdx column index to compare
         * @param order ascending or descending order
         */
        RowComparator(int columnIdx, int order) {
            _columnIdx = columnIdx;
            if (order == 0) {
                _ascendingOrder = true;
            } else {
                _ascendingOrder = false;
            }
        }

        /**
         * Rows whose cells in the chosen column are not both Comparable compare as equal. Because
         * Collections.sort is stable, such rows, including those with null cells, keep their
         * relative order.
         */
        public int compare(Object o1, Object o2) {
            int result = 0;
            List row1 = (List) o1;
            List row2 = (List) o2;

            // obtain the object to compare
            Object compObj1 = row1.get(_columnIdx);
            Object compObj2 = row2.get(_columnIdx);
            // see if the objects are Comparable objects
            if (compObj1 instanceof Comparable && compObj2 instanceof Comparable) {
                // compare according to input order
                if (_ascendingOrder) {
                    result = ((Comparable) compObj1).compareTo((Comparable) compObj2);
                } else {
                    // Descending order swaps the operands instead of negating the result.
                    result = ((Comparable) compObj2).compareTo((Comparable) compObj1);
                }
            }
            return result;
        }
    }  // RowComparator
}
