package com.melsaro.topaz.dataengine;

/**
 * Thrown by the data engine when building report data takes longer than allowed.
 */
public class TimeOutDataEngineException extends Exception {

    /**
     * Message only, with no cause attached; callers of the remote method must handle it.
     */
    public TimeOutDataEngineException(String message) {
        super(message);
    }
}
