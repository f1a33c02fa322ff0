/*
 * A checked exception for a form that fails to initialize, wrapping the underlying cause.
 */
package com.melsaro.topaz.uiframework.core;

public class FormInitializationException extends Exception {
    public FormInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
