package com.melsaro.topaz.dataengine.management;

/**
 * Thrown when the data storage manager gets arguments it cannot work with.
 */
public class InternalManagementException extends Exception {

    /**
     * Thrown by calculate for a missing, short or reversed period.
     */
    public InternalManagementException(String message) {
        super(message);
    }
}
