package com.melsaro.infra.utils.time;

/**
 * Conversions between the seconds (with fraction) of the time service and Java milliseconds.
 */
public class MTimeUtils {

    /** 1.5 seconds gives 1500 milliseconds. */
    public static long secondsToMillis(double seconds) {
        // Rounds to the nearest millisecond rather than truncating: 0.0016 seconds gives 2.
        return Math.round(seconds * 1000.0);
    }

    /** 1500 milliseconds gives 1.5 seconds. */
    public static double millisToSeconds(long millis) {
        return millis / 1000.0;
    }
}
