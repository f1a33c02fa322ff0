/*
 * Signals a failed authorization check or authorization data operation, such as the one
 * Rum.getAllowedResourceInstances declares; the constructors forward their arguments unchanged to
 * MercurySecurityException.
 */
package com.melsaro.security.authorization;

import com.melsaro.security.MercurySecurityException;

/**
 * Thrown when an authorization check or authorization data operation fails.
 */
public class AuthorizationException extends MercurySecurityException {

    public AuthorizationException() {
        super();
    }

    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(Throwable cause) {
        super(cause);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
