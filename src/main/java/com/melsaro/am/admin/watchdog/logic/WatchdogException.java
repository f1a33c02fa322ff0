package com.melsaro.am.admin.watchdog.logic;

/**
 * Class represents general exception of Watchdog
 */
public class WatchdogException extends Exception {

    /**
     * Only a message is kept; there is no cause constructor.
     */
    public WatchdogException(String s) {
        super(s);
    }
}
