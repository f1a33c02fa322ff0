/*
 * Holds the state of a time bar: a view string, time unit amount and type strings, last-used unit
 * values, and two TimePickerBean objects for the start and end of a range. getFrom and getTo turn
 * a picker's year, month, day, hour and minute into epoch milliseconds as a string, using the
 * default time zone. setFrom and setTo parse such a string and split it back into picker fields,
 * so values below the minute are dropped.
 */
package com.melsaro.am.bac.core.ui.components.timebar;

import com.melsaro.am.bac.core.ui.components.timepicker.TimePickerBean;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeBarBean
{

    public TimeBarBean()
    {
        view = "";
    }

    public String getView()
    {
        return view;
    }

    public void setView(String view)
    {
        this.view = view;
    }

    public String getTimeUnitAmount()
    {
        return timeUnitAmount;
    }

    public void setTimeUnitAmount(String timeUnitAmount)
    {
        this.timeUnitAmount = timeUnitAmount;
    }

    public String getTimeUnitType()
    {
        return timeUnitType;
    }

    public void setTimeUnitType(String timeUnitType)
    {
        this.timeUnitType = timeUnitType;
    }

    public TimePickerBean getFromPicker()
    {
        return fromPicker;
    }

    public void setFromPicker(TimePickerBean fromPicker)
    {
        this.fromPicker = fromPicker;
    }

    public TimePickerBean getToPicker()
    {
        return toPicker;
    }

    public void setToPicker(TimePickerBean toPicker)
    {
        this.toPicker = toPicker;
    }

    public String getLastTimeUnit()
    {
        return lastTimeUnit;
    }

    public void setLastTimeUnit(String lastTimeUnit)
    {
        this.lastTimeUnit = lastTimeUnit;
    }

    public String getLastTimeUnitAmount()
    {
        return lastTimeUnitAmount;
    }

    public void setLastTimeUnitAmount(String lastTimeUnitAmount)
    {
        this.lastTimeUnitAmount = lastTimeUnitAmount;
    }

    public String getFrom()
    {
        // Calendar.set with five fields leaves seconds and milliseconds as getInstance set them,
        // from the current time, so the result varies below the minute from call to call.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        // Month is Calendar's zero-based month and hours are hour of day 0 to 23, the same values
        // setFrom stores.
        cal.set(fromPicker.getYear(),
                     fromPicker.getMonth(),
                     fromPicker.getDayOfMonth(),
                     fromPicker.getHours(),
                     fromPicker.getMinutes());
        return String.valueOf(cal.getTimeInMillis());
    }

    public void setFrom(String from)
    {
        // A null, empty or non-numeric string throws NumberFormatException before any picker field
        // changes. With a UTC default zone, "0" gives 1970, month 0, day 1, 00:00.
        long timeInMillis = Long.parseLong(from);
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTimeInMillis(timeInMillis);
        fromPicker.setYear(cal.get(Calendar.YEAR));
        fromPicker.setMonth(cal.get(Calendar.MONTH));
        fromPicker.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
        fromPicker.setHours(cal.get(Calendar.HOUR_OF_DAY));
        fromPicker.setMinutes(cal.get(Calendar.MINUTE));
    }

    public String getTo()
    {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        // Same conversion as getFrom, on the end picker, with the same carried-over seconds and
        // milliseconds.
        cal.set(toPicker.getYear(),
                     toPicker.getMonth(),
                     toPicker.getDayOfMonth(),
                     toPicker.getHours(),
                     toPicker.getMinutes());
        return String.valueOf(cal.getTimeInMillis());
    }

    public void setTo(String to)
    {
        // Same parsing and field split as setFrom, written to the end picker.
        long timeInMillis = Long.parseLong(to);
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTimeInMillis(timeInMillis);
        toPicker.setYear(cal.get(Calendar.YEAR));
        toPicker.setMonth(cal.get(Calendar.MONTH));
        toPicker.setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
        toPicker.setHours(cal.get(Calendar.HOUR_OF_DAY));
        toPicker.setMinutes(cal.get(Calendar.MINUTE));
    }

    private static final String EMPTY_STRING = "";
    private String view;
    /**
     * Each bean creates its own pickers; the setters replace them, and a null picker makes the
     * matching getter and setter throw NullPointerException.
     */
    private TimePickerBean fromPicker = new TimePickerBean();
    private TimePickerBean toPicker = new TimePickerBean();
    private String timeUnitAmount = EMPTY_STRING;
    private String timeUnitType = EMPTY_STRING;
    /**
     * These two start null, unlike the time unit amount and type, which start empty.
     */
    private String lastTimeUnitAmount;
    private String lastTimeUnit;
}
