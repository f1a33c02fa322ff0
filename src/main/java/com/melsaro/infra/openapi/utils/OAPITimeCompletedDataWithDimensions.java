package com.melsaro.infra.openapi.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query data grouped by dimension columns and time steps, completed so that every combination
 * of dimension values that occurs has a row for every step of the period (the other columns of
 * an added row are null). Rows are ordered by combination (in order of first appearance), then
 * by time.
 */
public class OAPITimeCompletedDataWithDimensions implements DataObject {

    private final OAPIData inner;
    private final String timeColumnAlias;
    private final String[] dimensions;
    private final List stepTimes;
    /** Each entry a List of the dimension values of one combination. */
    protected final List combinations = new ArrayList();
    /** Combination plus step time to row of the inner data. */
    private final Map rowsByKey = new HashMap();

    public OAPITimeCompletedDataWithDimensions(OAPIData inner, String timeColumnAlias, String[] dimensions,
                                               double startTime, double endTime, int stepType, int stepValue) {
        this.inner = inner;
        this.timeColumnAlias = timeColumnAlias;
        this.dimensions = dimensions;
        // Shares the step rules of OAPITimeCompletedData: end exclusive, no steps for a step value
        // of 0 or less.
        this.stepTimes = OAPITimeCompletedData.computeSteps(startTime, endTime, stepType, stepValue);
        for (int row = 0; row < inner.getNumOfRows(); row++) {
            List combination = combinationOf(row);
            // List equality compares element by element, nulls included, so equal values from
            // different rows make one combination. contains scans the whole list, so building
            // takes time quadratic in the number of combinations.
            if (!combinations.contains(combination)) {
                combinations.add(combination);
            }
            Object time = inner.getObjectAt(row, timeColumnAlias);
            if (time instanceof Number) {
                // Key is the list [combination, time]. List equals and hashCode let an equal list
                // built in getObjectAt find this row. With duplicate keys the last row wins.
                rowsByKey.put(Arrays.asList(new Object[]{combination, new Double(((Number) time).doubleValue())}), new Integer(row));
            }
        }
    }

    private List combinationOf(int row) {
        List values = new ArrayList(dimensions.length);
        for (int i = 0; i < dimensions.length; i++) {
            values.add(inner.getObjectAt(row, dimensions[i]));
        }
        return values;
    }

    public OAPIData getInner() {
        return inner;
    }

    public long getNumOfRows() {
        // Cast before multiplying so the product cannot overflow int.
        return (long) combinations.size() * stepTimes.size();
    }

    public List getColumnNames() {
        return inner.getColumnNames();
    }

    public Object getObjectAt(int row, String columnName) {
        // Row = combination index * steps + step index: with 3 steps, row 7 is combination 2, step
        // 1. With no steps there are no rows, and a call here would divide by zero.
        List combination = (List) combinations.get(row / stepTimes.size());
        Double time = (Double) stepTimes.get(row % stepTimes.size());
        if (columnName.equals(timeColumnAlias)) {
            return time;
        }
        // The time alias is checked first, so a dimension with the same name shows the step time.
        int dimension = Arrays.asList(dimensions).indexOf(columnName);
        if (dimension >= 0) {
            return combination.get(dimension);
        }
        Integer innerRow = (Integer) rowsByKey.get(Arrays.asList(new Object[]{combination, time}));
        // A missing cell is null. Unlike OAPITimeCompletedData, no default values apply here.
        return innerRow == null ? null : inner.getObjectAt(innerRow.intValue(), columnName);
    }
}
