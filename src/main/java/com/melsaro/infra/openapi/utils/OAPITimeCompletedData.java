package com.melsaro.infra.openapi.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Query data grouped by time steps, completed so that every step of the period has a row: a
 * step the data has no row for gets the default values of the columns (null unless set).
 * Times are seconds since the epoch; step types are 10 second, 20 minute, 30 hour, 40 day,
 * 50 week, 60 month, 70 quarter, 80 year.
 */
public class OAPITimeCompletedData implements DataObject {

    private final OAPIData inner;
    private final String timeColumnAlias;
    private final List stepTimes;
    /**
     * Column name to the value shown for steps without data. A column never set gives null.
     */
    private final Map defaultValues = new HashMap();
    /** Step start time (Double) to row of the inner data. */
    private final Map rowsByTime = new HashMap();

    public OAPITimeCompletedData(OAPIData inner, String timeColumnAlias, double startTime, double endTime, int stepType, int stepValue) {
        this.inner = inner;
        this.timeColumnAlias = timeColumnAlias;
        this.stepTimes = computeSteps(startTime, endTime, stepType, stepValue);
        for (int row = 0; row < inner.getNumOfRows(); row++) {
            Object time = inner.getObjectAt(row, timeColumnAlias);
            if (time instanceof Number) {
                // Keyed as Double so Integer, Long and Double times all match the Double step
                // times. Rows whose time is not a number are never shown, and with duplicate times
                // the last row wins.
                rowsByTime.put(new Double(((Number) time).doubleValue()), new Integer(row));
            }
        }
    }

    /** The start times (Double seconds) of the steps from startTime up to, not including, endTime. */
    static List computeSteps(double startTime, double endTime, int stepType, int stepValue) {
        List steps = new ArrayList();
        // A zero or negative step would never move forward, so the period gets no steps at all.
        if (stepValue <= 0) {
            return steps;
        }
        // Steps follow GMT calendar boundaries, so day, month and year steps are not shifted by
        // daylight saving.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Sub-millisecond parts are cut off: 1.0005 s becomes 1000 ms.
        calendar.setTimeInMillis((long) (startTime * 1000));
        // The end is exclusive: start 0, end 60, type 10, value 20 give steps 0, 20 and 40.
        while (calendar.getTimeInMillis() < endTime * 1000) {
            steps.add(new Double(calendar.getTimeInMillis() / 1000.0));
            switch (stepType) {
            case 10: calendar.add(Calendar.SECOND, stepValue); break;
            case 20: calendar.add(Calendar.MINUTE, stepValue); break;
            case 30: calendar.add(Calendar.HOUR_OF_DAY, stepValue); break;
            case 40: calendar.add(Calendar.DAY_OF_MONTH, stepValue); break;
            case 50: calendar.add(Calendar.WEEK_OF_YEAR, stepValue); break;
            case 60: calendar.add(Calendar.MONTH, stepValue); break;
            case 70: calendar.add(Calendar.MONTH, 3 * stepValue); break;
            case 80: calendar.add(Calendar.YEAR, stepValue); break;
            // Reached only when the period is not empty. A start at or after the end returns no
            // steps before the type is checked.
            default: throw new IllegalArgumentException("Unknown time step type: " + stepType);
            }
        }
        return steps;
    }

    /** The data as the query returned it. */
    public OAPIData getInner() {
        return inner;
    }

    public String getTimeColumnAlias() {
        return timeColumnAlias;
    }

    /** The value the column shows for a step without data. */
    public void setDefaultlColumnValue(String columnName, Object value) {
        defaultValues.put(columnName, value);
    }

    public long getNumOfRows() {
        // One row per step, whether the data has a row for it or not.
        return stepTimes.size();
    }

    public List getColumnNames() {
        return inner.getColumnNames();
    }

    public Object getObjectAt(int row, String columnName) {
        Double time = (Double) stepTimes.get(row);
        if (columnName.equals(timeColumnAlias)) {
            return time;
        }
        // A row is found only when its time equals a step start exactly. A time between steps
        // falls back to the defaults.
        Integer innerRow = (Integer) rowsByTime.get(time);
        if (innerRow == null) {
            return defaultValues.get(columnName);
        }
        return inner.getObjectAt(innerRow.intValue(), columnName);
    }
}
