package com.melsaro.infra.openapi.utils;

import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_header_list;
import com.melsaro.infra.openapi.oapi_variant_list;
import com.melsaro.infra.openapi.oapi_variant_matrix;
import com.melsaro.infra.xdr_utils.Variant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Table view of the data a query returned: the column names come from the headers, each row is
 * a list of Variant cells.
 */
public class OAPIData implements SortableDataObject {

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String TIME_COLUMN = "time_stamp";

    private final oapi_data inner;

    public OAPIData(oapi_data inner) {
        // Missing headers or data are filled with empty lists. This changes the given oapi_data,
        // and the other methods rely on it so they can call size() without null checks.
        this.inner = inner;
        if (!inner.is_headers_set()) {
            inner.set_headers(new oapi_header_list());
        }
        if (!inner.is_data_set()) {
            inner.set_data(new oapi_variant_matrix());
        }
    }

    public oapi_data getInner() {
        return inner;
    }

    public int getErrorCode() {
        // Returns -1 when no error code is set.
        return inner.is_error_code_set() ? inner.get_error_code() : -1;
    }

    public String getErrorMessage() {
        return inner.get_error_msg();
    }

    /**
     * Start (seconds) of the first time bucket of the data: the time_stamp of the first row, 0
     * when there are no rows.
     */
    public double getFirstVirtBucketStart() {
        Object time = isEmpty() ? null : getObjectAt(0, TIME_COLUMN);
        // A missing column or a non-numeric time value gives 0.
        return time instanceof Number ? ((Number) time).doubleValue() : 0;
    }

    public int getAggregationPolicy() {
        return inner.get_aggregation_policy();
    }

    public long getNumOfRows() {
        return inner.get_data().size();
    }

    public boolean isEmpty() {
        return inner.get_data().size() == 0;
    }

    public List getColumnNames() {
        // Built fresh on each call, so every getColumnIndex and getObjectAt call repeats the
        // linear search.
        oapi_header_list headers = inner.get_headers();
        List names = new ArrayList(headers.size());
        for (int i = 0; i < headers.size(); i++) {
            names.add(headers.get(i).get_name());
        }
        return names;
    }

    /** Index of the column, -1 when there is no such column. */
    public int getColumnIndex(String columnName) {
        return getColumnNames().indexOf(columnName);
    }

    /** The Variant cells of the row. */
    public List getRow(int row) {
        // Arrays.asList gives a fixed-size list, so add and remove on it throw.
        return Arrays.asList(inner.get_data().get(row).toArray());
    }

    public Variant getCell(int row, int column) {
        return inner.get_data().get(row).get(column);
    }

    /** The Java value of the cell, null when the column does not exist. */
    public Object getObjectAt(int row, String columnName) {
        int column = getColumnIndex(columnName);
        if (column < 0) {
            return null;
        }
        return OAPIUtils.variantToObject(getCell(row, column));
    }

    /** Sorts the rows by the column: 0 ascending, 1 descending; empty cells come first. */
    public void sort(String columnName, final int order) {
        final int column = getColumnIndex(columnName);
        // An unknown column leaves the order unchanged.
        if (column < 0) {
            return;
        }
        oapi_variant_list[] rows = inner.get_data().toArray();
        Arrays.sort(rows, new Comparator() {
            public int compare(Object first, Object second) {
                Object a = OAPIUtils.variantToObject(((oapi_variant_list) first).get(column));
                Object b = OAPIUtils.variantToObject(((oapi_variant_list) second).get(column));
                int result;
                // Empty cells sort before filled ones. Negating for DESCENDING moves them to the
                // end.
                if (a == null || b == null) {
                    result = (a == null ? 0 : 1) - (b == null ? 0 : 1);
                } else if (a instanceof Number && b instanceof Number) {
                    result = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
                } else {
                    // Mixed types compare as text, so 10 sorts before "9".
                    result = a.toString().compareTo(b.toString());
                }
                return order == SortableDataObject.DESCENDING ? -result : result;
            }
        });
        // Replaces the row list with the sorted rows.
        inner.get_data().set(rows);
    }

    public String toCSV() {
        return toCSV(null, null, null);
    }

    /**
     * The data as CSV text, a header line first. Values of the time column (seconds since the
     * epoch) are written as dates in the given format (default yyyy-MM-dd HH:mm:ss) and zone.
     */
    public String toCSV(String timeColumn, String dateFormat, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat != null ? dateFormat : DEFAULT_DATE_FORMAT);
        // With no zone given, SimpleDateFormat uses the JVM default zone.
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        List names = getColumnNames();
        // If timeColumn is null or not found, the index is -1 and no cell is formatted as a date.
        int timeIndex = timeColumn == null ? -1 : names.indexOf(timeColumn);
        StringBuffer csv = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            csv.append(i > 0 ? "," : "").append(csvValue(names.get(i)));
        }
        csv.append('\n');
        for (int row = 0; row < getNumOfRows(); row++) {
            oapi_variant_list cells = inner.get_data().get(row);
            // Uses the row's own cell count, so a row longer or shorter than the header gives a
            // line with a different number of fields.
            for (int i = 0; i < cells.size(); i++) {
                Object value = OAPIUtils.variantToObject(cells.get(i));
                if (i == timeIndex && value instanceof Number) {
                    // Converts seconds to milliseconds, for example 1.5 becomes 1500. The cast
                    // drops any fraction of a millisecond.
                    value = format.format(new Date((long) (((Number) value).doubleValue() * 1000)));
                }
                csv.append(i > 0 ? "," : "").append(csvValue(value));
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    private static String csvValue(Object value) {
        // A null value gives an empty field.
        if (value == null) {
            return "";
        }
        String text = value.toString();
        // Text with a comma, quote or newline is enclosed in quotes, and inner quotes are doubled:
        // a"b becomes "a""b".
        if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0) {
            StringBuffer quoted = new StringBuffer("\"");
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '"') {
                    quoted.append('"');
                }
                quoted.append(c);
            }
            return quoted.append('"').toString();
        }
        return text;
    }

    public String toString() {
        return inner.toString();
    }
}
