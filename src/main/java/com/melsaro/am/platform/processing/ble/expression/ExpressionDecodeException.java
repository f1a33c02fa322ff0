/*
 * Checked exception thrown by ExpressionCodec.decode, wrapping whatever made parsing or tree
 * building fail.
 */
package com.melsaro.am.platform.processing.ble.expression;

public class ExpressionDecodeException extends Exception {
    public ExpressionDecodeException() {
    }

    public ExpressionDecodeException(String message) {
        super(message);
    }

    public ExpressionDecodeException(Throwable cause) {
        super(cause);
    }

    public ExpressionDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
