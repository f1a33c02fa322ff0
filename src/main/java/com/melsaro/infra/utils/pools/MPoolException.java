/*
 * General exception type for pool failures, built on MercuryException.
 */
package com.melsaro.infra.utils.pools;

import com.melsaro.infra.utils.exceptions.MercuryException;

/**
 *
 * Encapsulates pool exceptions.
 *
 */

public class MPoolException extends MercuryException
{
    /**
     * The four constructors mirror the superclass, forwarding message and cause as given.
     */
    public MPoolException()
    {
        super();
    }
    public MPoolException(String inMsg)
    {
        super(inMsg);
    }
    public MPoolException(Throwable inCause)
    {
        super(inCause);
    }
    public MPoolException(String inMsg, Throwable inCause)
    {
        super(inMsg, inCause);
    }
}
