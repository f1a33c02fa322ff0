package com.melsaro.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;

/**
 * InappropriateActionException exception is thrown by
 * {@link AuthorizationControl} when action is not supported for the provided
 * subjects, the resource and their supertypes
 */
public class InappropriateActionException extends AuthorizationException {
    /**
     * Only the message is kept; no cause or offending action is stored on this exception.
     */
    public InappropriateActionException(String message) {
        super(message);
    }
}
