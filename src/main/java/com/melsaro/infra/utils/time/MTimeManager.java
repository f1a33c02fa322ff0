package com.melsaro.infra.utils.time;

/**
 * Local access to the current time in the form the servers exchange it: seconds since the epoch
 * (GMT), with the milliseconds as fraction.
 */
public class MTimeManager {

    /**
     * Example: 1234567890123 milliseconds gives 1234567890.123 seconds.
     */
    public static double getEasyTime() {
        return MTimeUtils.millisToSeconds(System.currentTimeMillis());
    }
}
