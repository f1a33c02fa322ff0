package com.melsaro.topaz.dataengine;

/**
 * Thrown inside the data engine when one of its internal steps runs out of time.
 */
public class TimeOutInternalDEException extends Exception {

    /**
     * Message only, with no cause attached.
     */
    public TimeOutInternalDEException(String message) {
        super(message);
    }
}
