package com.melsaro.am.platform.processing.ble;

/**
 * Thrown when the asked context has no active model on this server.
 */
public class NoActiveModelException extends TrinityException {

    public NoActiveModelException(String message) {
        super(message);
    }

    public NoActiveModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
