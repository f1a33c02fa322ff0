/*
 * Models the seven days as a fixed set of named instances, each tying an upper-case name to its
 * java.util.Calendar day number. It supports lookup by name and a localized label from the
 * actcommon bundle.
 */
package com.melsaro.am.platform.act.common;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class DayOfWeek implements Serializable {
    private String name;
    /**
     * Holds Calendar.SUNDAY (1) through Calendar.SATURDAY (7); it is package-private, so
     * same-package code can read it directly.
     */
    int calendarValue;

    public static final String SUNDAY_STR = "SUNDAY";
    public static final String MONDAY_STR = "MONDAY";
    public static final String TUESDAY_STR = "TUESDAY";
    public static final String WEDNESDAY_STR = "WEDNESDAY";
    public static final String THURSDAY_STR = "THURSDAY";
    public static final String FRIDAY_STR = "FRIDAY";
    public static final String SATURDAY_STR = "SATURDAY";


    private DayOfWeek(String name, int calendarValue) {
        this.name = name;
        this.calendarValue = calendarValue;
    }

    public String getName() {
        return name;
    }

    public int getCalendarValue() {
        return calendarValue;
    }

    public String getDisplayName(){
        // The key is 'dayofweek.' plus the lower-cased name, e.g. 'dayofweek.monday'. Locale.ROOT
        // keeps the lower-casing independent of the default locale, while the bundle itself is
        // resolved for the default locale.
        return ResourceBundle.getBundle("actcommon").getString("dayofweek."+getName().toLowerCase(Locale.ROOT));
    }

    /**
     * Matching over AllDays ignores case, so 'monday' and 'MONDAY' both return MONDAY; null, empty
     * or unknown names raise IllegalArgumentException.
     */
    public static DayOfWeek getByName(String dayOfWeek) throws IllegalArgumentException {
        if (dayOfWeek == null || dayOfWeek.length() == 0)
            throw new IllegalArgumentException("Invalid day of week: " + dayOfWeek);
        for (int i = 0; i < AllDays.length; i++) {
            if (AllDays[i].getName().equalsIgnoreCase(dayOfWeek))
                return AllDays[i];
        }
        throw new IllegalArgumentException("Invalid day of week: " + dayOfWeek);
    }

    public static int getCalendarDayOfWeek(String dayOfWeek) throws IllegalArgumentException {
        DayOfWeek dow = getByName(dayOfWeek);
        return dow.getCalendarValue();
    }

    public static final DayOfWeek SUNDAY = new DayOfWeek(SUNDAY_STR, Calendar.SUNDAY);
    public static final DayOfWeek MONDAY = new DayOfWeek(MONDAY_STR, Calendar.MONDAY);
    public static final DayOfWeek TUESDAY = new DayOfWeek(TUESDAY_STR, Calendar.TUESDAY);
    public static final DayOfWeek WEDNESDAY = new DayOfWeek(WEDNESDAY_STR, Calendar.WEDNESDAY);
    public static final DayOfWeek THURSDAY = new DayOfWeek(THURSDAY_STR, Calendar.THURSDAY);
    public static final DayOfWeek FRIDAY = new DayOfWeek(FRIDAY_STR, Calendar.FRIDAY);
    public static final DayOfWeek SATURDAY = new DayOfWeek(SATURDAY_STR, Calendar.SATURDAY);

    /**
     * Must stay below the seven constants: static fields initialize in source order, so declaring
     * it earlier would fill it with nulls and break getByName.
     */
    public static final DayOfWeek[] AllDays = new DayOfWeek[]{
            SUNDAY,
            MONDAY,
            TUESDAY,
            WEDNESDAY,
            THURSDAY,
            FRIDAY,
            SATURDAY
            };
}
