/*
 * Signals that a security component failed to initialize; the four constructors hand their message
 * and cause, as given, to MercurySecurityException.
 */
package com.melsaro.security;

/**
 * Thrown when a security component could not be initialized.
 */
public class InitializationException extends MercurySecurityException {

    public InitializationException() {
        super();
    }

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
