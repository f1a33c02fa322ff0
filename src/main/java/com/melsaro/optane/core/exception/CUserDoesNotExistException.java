/*
 * A CTdException subtype that keeps no state of its own; each of its five constructors forwards
 * its message, cause or int code to CTdException.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CUserDoesNotExistException extends CTdException
{
    public CUserDoesNotExistException()
    {
        super();
    }

    public CUserDoesNotExistException(String message)
    {
        super(message);
    }

    public CUserDoesNotExistException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CUserDoesNotExistException(Throwable cause)
    {
        super(cause);
    }

    /**
     * The int is passed to CTdException together with the message.
     */
    public CUserDoesNotExistException(String message, int code)
    {
        super(message, code);
    }
}
