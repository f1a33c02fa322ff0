/*
 * A CTdException subtype that can only be built from a message, which it hands unchanged to
 * CTdException.
 */
package com.melsaro.optane.core.exception;

import com.melsaro.optane.core.CTdException;

public class CCreateUserException extends CTdException
{
    public CCreateUserException(String message)
    {
        super(message);
    }

}
