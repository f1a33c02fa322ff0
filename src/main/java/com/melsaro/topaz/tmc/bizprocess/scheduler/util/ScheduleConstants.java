/*
 * Unit constants for schedule arithmetic, grouped as nested interfaces whose fields are implicitly
 * public static final; the millisecond values are derived from the minute counts.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.util;

public interface ScheduleConstants {
    interface Minutes {
        long MINUTE = 1;
        long HOUR   = 60;
        long DAY    = 24 * 60;
        long WEEK   = 7 * 24 * 60;
        long YEAR   = 365 * 24 * 60;
    }

    interface Milliseconds {
        long SECOND       = 1000;
        long MINUTE       = 60 * SECOND;
        long HOUR         = Minutes.HOUR  * MINUTE;
        long DAY          = Minutes.DAY * MINUTE;
        long WEEK         = Minutes.WEEK * MINUTE;
        /**
         * MONTH is a flat 30 days (2,592,000,000 ms) and YEAR a flat 365 days, with no calendar
         * adjustment.
         */
        long MONTH        = 30 * DAY;
        long YEAR         = Minutes.YEAR * MINUTE;
        long MINIMAL_DATE = 0;
        // 2100-01-01 00:00:00 UTC
        long MAXIMAL_DATE = 4102444800000L;
    }

    interface TimeUnits {
        int SEC_OF_MIN     =  10;
        int MIN_OF_HOUR    =  20;
        int HOUR_OF_DAY    =  30;
        int DAY_OF_WEEK    =  40;
        int DAY_OF_MONTH   =  50;
        int DAY_OF_QUARTER =  60;
        int DAY_OF_YEAR    =  70;
        int ONCE           =  80;
    }
}
