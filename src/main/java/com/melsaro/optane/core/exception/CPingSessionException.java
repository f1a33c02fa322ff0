/*
 * A CTdException subtype that requires a message and optionally a cause, both forwarded to
 * CTdException.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CPingSessionException extends CTdException
{
    public CPingSessionException(String message)
    {
        super(message);
    }

    public  CPingSessionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
