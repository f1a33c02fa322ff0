/*
 * Exception type for a pool that has no object left to hand out; as a kind of
 * MNoSuchElementException, handlers written for that type also catch it.
 */
package com.melsaro.infra.utils.pools;

import com.melsaro.infra.utils.exceptions.MNoSuchElementException;

/**
 * Encapsulates an <code>"exhausted pool"</code> exception.
 *
 */

public class MExhaustedPoolException extends MNoSuchElementException
{
    /**
     * Each constructor passes its arguments unchanged to the matching superclass constructor.
     */
    public MExhaustedPoolException()
    {
        super();
    }
    public MExhaustedPoolException(String inMsg)
    {
        super(inMsg);
    }
    public MExhaustedPoolException(Throwable inCause)
    {
        super(inCause);
    }
    public MExhaustedPoolException(String inMsg, Throwable inCause)
    {
        super(inMsg, inCause);
    }
}
