/*
 * Checked exception from ExpressionCodec.encode, wrapping the IOException raised when writing the
 * encoded bytes to a stream fails.
 */
package com.melsaro.am.platform.processing.ble.expression;

public class ExpressionEncodeException extends Exception{
    public ExpressionEncodeException() {
    }

    public ExpressionEncodeException(String message) {
        super(message);
    }

    public ExpressionEncodeException(Throwable cause) {
        super(cause);
    }

    public ExpressionEncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
