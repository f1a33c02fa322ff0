package com.melsaro.am.bac.core.ui.components.timepicker;

import java.io.Serializable;

/**
 * The fields of a date and time picker. The month is zero based, as in java.util.Calendar, and
 * the hours run from 0 to 23.
 */
public class TimePickerBean implements Serializable {

    private int year;
    /**
     * 0 is January and 11 is December, as in Calendar.MONTH.
     */
    private int month;
    private int dayOfMonth;
    /**
     * From 0 to 23; there is no am/pm field.
     */
    private int hours;
    private int minutes;

    public int getYear() {
        return year;
    }

    /**
     * The setters take any int and check no range, so callers must keep the fields valid.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
