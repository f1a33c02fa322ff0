/*
 * Checked failure for proxy handlers; wrapping keeps only the wrapped exception's toString text,
 * with no cause attached.
 */
package com.melsaro.topaz.tmc.networking.http.proxy;

/**
 * <p>AWProxy Handler Exception.</p>
 */

public class HandlerException extends Exception {
    public HandlerException(Exception exc) {
        super(exc.toString());
    }
    public HandlerException(String message) { super(message); }    
}
