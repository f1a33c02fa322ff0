/*
 * Checked exception raised by the sequence managers; each constructor passes its message and cause
 * straight to CTdException.
 */
package com.melsaro.optane.core.sequence;

import com.melsaro.optane.core.CTdException;

public class CSequencesException extends CTdException
{
    public CSequencesException()
    {
    }

    public CSequencesException(String message)
    {
        super(message);
    }

    public CSequencesException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CSequencesException(Throwable cause)
    {
        super(cause);
    }
}
