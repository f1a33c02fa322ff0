/*
 * Tracks one monitor's initialization result and its error flag and message. initialize calls the
 * monitor's init() and records whether it succeeded. setStatus sets or clears the error
 * independently of initialization.
 */
package com.melsaro.sitescope.ems.tivoli;

/**
 * Class: TivoliMonitorState.java
 */
public class TivoliMonitorState {

    private TivoliMonitorBase monitor;
    private String message;
    boolean hasError = false;
    boolean isInitialized = false;

    public TivoliMonitorState(TivoliMonitorBase monitor) {
        this.monitor = monitor;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Success clears any error, but failure leaves hasError unchanged.
     */
    public boolean initialize() {
        if (monitor.init()) {
            isInitialized = true;
            hasError = false;
        } else {
            isInitialized = false;
        }

        return isInitialized;
    }

    /**
     * An error reported without a message keeps the previous message. Clearing the error also
     * discards the message.
     */
    public void setStatus(boolean isError, String... message) {
        if (isError) {
            hasError = true;
            if (message.length > 0) {
                this.message = message[0];
            }
        } else {
            hasError = false;
            this.message = null;
        }
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isError() {
        return this.hasError;
    }
}
