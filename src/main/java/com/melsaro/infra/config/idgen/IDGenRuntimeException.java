/*
 * Unchecked base for ID generator errors that callers need not declare, such as a non-positive
 * range size or an allocated ID beyond the long range. The constructors pass message and cause to
 * NestableRuntimeException.
 */
package com.melsaro.infra.config.idgen;

import com.melsaro.infra.utils.exceptions.NestableRuntimeException;

import java.io.Serializable;

/**
 * Base class that all IDGenerator-related runtime excpetions inherit from
 * 
 */


public class IDGenRuntimeException extends NestableRuntimeException implements Serializable {

    public IDGenRuntimeException() {
    }

    public IDGenRuntimeException(String message) {
        super(message);
    }

    public IDGenRuntimeException(Throwable cause) {
        super(cause);
    }

    public IDGenRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
