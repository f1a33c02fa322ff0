package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Period;

/**
 * Gathering together stateless utility functions for use with TimeDef classes.
 *  
 *
 */
public class TimeDefUtils {
    /**
     * Maps between the day of the week integer that java uses to the one joda uses 
     */
    public static int javaToJodaDayOfWeek(int javaDayOfWeek) {
        switch (javaDayOfWeek) {
            case Calendar.SUNDAY: return DateTimeConstants.SUNDAY;
            case Calendar.MONDAY: return DateTimeConstants.MONDAY;
            case Calendar.TUESDAY: return DateTimeConstants.TUESDAY;
            case Calendar.WEDNESDAY: return DateTimeConstants.WEDNESDAY;
            case Calendar.THURSDAY: return DateTimeConstants.THURSDAY;
            case Calendar.FRIDAY: return DateTimeConstants.FRIDAY;
            case Calendar.SATURDAY: return DateTimeConstants.SATURDAY;
            default: throw new IllegalArgumentException("Illegal java DayOfWeek: "+javaDayOfWeek);
        }
    }

    /**
     * Maps between the zero based month integer that java uses to the 
     * one joda uses 
     */
    public static int javaToJodaMonth(int javaMonth) {
        switch (javaMonth) {
            case Calendar.JANUARY: return DateTimeConstants.JANUARY;
            case Calendar.FEBRUARY: return DateTimeConstants.FEBRUARY;
            case Calendar.MARCH: return DateTimeConstants.MARCH;
            case Calendar.APRIL: return DateTimeConstants.APRIL;
            case Calendar.MAY: return DateTimeConstants.MAY;
            case Calendar.JUNE: return DateTimeConstants.JUNE;
            case Calendar.JULY: return DateTimeConstants.JULY;
            case Calendar.AUGUST: return DateTimeConstants.AUGUST;
            case Calendar.SEPTEMBER: return DateTimeConstants.SEPTEMBER;
            case Calendar.OCTOBER: return DateTimeConstants.OCTOBER;
            case Calendar.NOVEMBER: return DateTimeConstants.NOVEMBER;
            case Calendar.DECEMBER: return DateTimeConstants.DECEMBER;
            default: throw new IllegalArgumentException("Illegal java month: "+javaMonth);
        }
    }
    
    /**
     * Retrieves the beginning of the week that contains the given date 
     */
    public static DateTime findBeginningOfWeek(DateTime dateTime, int jodaFirstDayOfWeek) {
        int delta;
        DateTime initialFirstDayOfWeek = null;
        // Example with Monday as first day: a Wednesday gives 3-1=2, so go back two days. With
        // Sunday as first day a Wednesday gives 3-7=-4, and adding 7 makes it 3 days back.
        delta = dateTime.getDayOfWeek() - jodaFirstDayOfWeek;
        if (delta > 0) {
            initialFirstDayOfWeek = dateTime.minus(Period.days(delta));
        }
        else if (delta < 0) {
            delta += 7;
            initialFirstDayOfWeek = dateTime.minus(Period.days(delta));
        }
        else {
            // Already on the first day; only the time of day is cleared below.
            initialFirstDayOfWeek = dateTime;
        }
        //The beginning of the week should be the midnight, zero out all fields below days
        return initialFirstDayOfWeek.toDateMidnight().toDateTime(dateTime.getZone());
    }
    
    /**
     * Sorts the day array according to first day of week 
     * and makes sure there are no duplications. 
     */
    public static void sortDayArray(int [] jodaDays, int jodaFirstDayOfWeek) {
        int daysDelta;
        
        // Bubble sort; each pass moves the latest remaining day to the end. Arrays with zero or
        // one element are not compared at all.
        for (int i = jodaDays.length - 2; i>=0 ; i--) {
            for (int j=0; j <=i; j++) {
                daysDelta = compareDaysOfWeek(jodaDays[j], jodaDays[j+1], jodaFirstDayOfWeek);
                if (daysDelta > 0) { 
                    //Using simple bubble sort algorithm
                    int temp = jodaDays[j];
                    jodaDays[j] = jodaDays[j+1];
                    jodaDays[j+1] = temp;
                }                
                else if (daysDelta == 0) {
                //If two days are the same, we are going to have irregular results
                    throw new IllegalArgumentException( 
                            "Illegal argument in days,  day appears twice: " + jodaDays[j]);
                } 
            }           
        }
    }
    
    /**
     * Compares between days of the week according  
     * to the first day of the week in calendar
     */
    public static int compareDaysOfWeek(int jodaDay1, int jodaDay2, int jodaFirstDayOfWeek)
    {
        //Taking modulo assumes days and firstDayOfWeek are within range
        jodaDay1 = (jodaDay1 - jodaFirstDayOfWeek + 7) % 7;
        jodaDay2 = (jodaDay2 - jodaFirstDayOfWeek + 7) % 7;                
        return jodaDay1 - jodaDay2;  
    }
    
    /**
     * Retrieve the time definition of specialNode or null if it doesnt have one.
     */
    public static TimeDef getTimeDef(RuleSpecialNode specialNode) {
        if (specialNode == null) {
            throw new IllegalArgumentException("specialNode should not be null.");
        }
        TimeDef ret = null;
        // A missing property and a property of the wrong type both give null.
        Object o = specialNode.getProperty("data_name");
        if (o instanceof TimeDef || o == null) {
            ret = (TimeDef)o;
        }
        return ret;
    }
    /**
     * Retrieve the time interval manager of specialNode or null if one has not been set.
     */
    public static TimeIntervalManager getTimeIntervalManager(RuleSpecialNode specialNode) {
        if (specialNode == null) {
            throw new IllegalArgumentException("specialNode should not be null.");
        }
        TimeIntervalManager ret = null;
        Object o = specialNode.getProperty("data_name");
        if (o instanceof TimeIntervalManager || o == null) {
            ret = (TimeIntervalManager) o;
        }
        return ret;
    }
}
