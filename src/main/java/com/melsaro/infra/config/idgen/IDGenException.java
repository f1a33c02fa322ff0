/*
 * Checked base exception for the ID generator. Each constructor passes its message or cause
 * straight to NestableException, so a wrapped database error keeps its cause.
 */
package com.melsaro.infra.config.idgen;

import com.melsaro.infra.utils.exceptions.NestableException;

import java.io.Serializable;

/**
 * Base class that all IDGenerator-related checked excpetions inherit from
 * 
 */

public class IDGenException extends NestableException implements Serializable {

    public IDGenException() {
    }

    public IDGenException(String message) {
        super(message);
    }

    public IDGenException(Throwable cause) {
        super(cause);
    }

    public IDGenException(String message, Throwable cause) {
        super(message, cause);
    }

}
