/*
 * Exposes the infra TimedoutObjectFactoryWrapper in this package, passing the factory and timeout
 * straight to it.
 */
package com.melsaro.topaz.util;

public class TimedoutObjectFactoryWrapper
    extends com.melsaro.infra.config.legacy.utils.TimedoutObjectFactoryWrapper
{

    public TimedoutObjectFactoryWrapper(com.melsaro.infra.config.legacy.utils.PooledObjectFactory factory, long timeout)
    {
        super(factory, timeout);
    }
}
