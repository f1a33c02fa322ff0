/*
 * Subclass of TrinityException with no state of its own; each of its four constructors passes any
 * message and cause straight to the superclass.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.TrinityException;

public class BLEModelException extends TrinityException
{
    public BLEModelException(){}

    public BLEModelException(String message)
    {
        super(message);
    }

    public BLEModelException(Throwable cause)
    {
        super(cause);
    }

    public BLEModelException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
