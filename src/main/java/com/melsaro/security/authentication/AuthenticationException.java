/*
 * Signals that a user could not be authenticated; each constructor passes its message and cause
 * unchanged to MercurySecurityException, so a handler for that type also catches this one.
 */
package com.melsaro.security.authentication;

import com.melsaro.security.MercurySecurityException;

/**
 * Thrown when a user could not be authenticated.
 */
public class AuthenticationException extends MercurySecurityException {

    public AuthenticationException() {
        super();
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
