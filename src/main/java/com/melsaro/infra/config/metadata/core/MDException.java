/*
 * Checked exception of the metadata package; each of its four constructors passes its message
 * and/or cause straight to MercuryException.
 */
package com.melsaro.infra.config.metadata.core;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 * Thrown when metadata cannot be read or is invalid.
 */
public class MDException extends MercuryException {

    public MDException() {
        super();
    }

    public MDException(String message) {
        super(message);
    }

    public MDException(Throwable cause) {
        super(cause);
    }

    public MDException(String message, Throwable cause) {
        super(message, cause);
    }
}
