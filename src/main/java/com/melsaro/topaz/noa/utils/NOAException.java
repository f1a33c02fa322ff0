/*
 * An error type extending MercuryException; each constructor passes a message, a cause or both
 * straight to the superclass.
 */
package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class NOAException extends MercuryException {

    public NOAException(String message) {
        super(message);
    }

    public NOAException(Throwable cause) {
        super(cause);
    }

    public NOAException(String message, Throwable cause) {
        super(message, cause);
    }
}
