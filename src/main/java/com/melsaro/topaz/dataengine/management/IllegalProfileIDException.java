package com.melsaro.topaz.dataengine.management;

/**
 * Thrown when a data storage is asked for a profile ID that cannot exist.
 */
public class IllegalProfileIDException extends Exception {

    /**
     * Thrown by calculate for a negative profile ID, which the message names.
     */
    public IllegalProfileIDException(String message) {
        super(message);
    }
}
