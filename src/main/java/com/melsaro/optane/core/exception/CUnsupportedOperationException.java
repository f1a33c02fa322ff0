/*
 * Both constructors only forward to CTdRuntimeException, not CTdException, and this class adds no
 * state of its own.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdRuntimeException;

/**
 * Exception indicating a runtime error - unsupported operation
 */
public class CUnsupportedOperationException extends CTdRuntimeException {
    public CUnsupportedOperationException() {
        super();
    }

    public CUnsupportedOperationException(String message) {
        super(message);
    }
}
