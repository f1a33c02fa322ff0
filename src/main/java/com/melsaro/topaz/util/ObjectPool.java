/*
 * Extends the legacy object pool without changing its behaviour. It only swaps the legacy
 * wait-timeout exception from `get()` for this package's subclass, so callers depend on this
 * package's types.
 */
package com.melsaro.topaz.util;

public class ObjectPool extends com.melsaro.infra.config.legacy.utils.ObjectPool {
    public static class WaitTimeoutException extends com.melsaro.infra.config.legacy.utils.ObjectPool.WaitTimeoutException
    {
        /**
         * The constructors are private, so only the enclosing `ObjectPool` can create this
         * exception. Callers can still catch it as either type.
         */
        private WaitTimeoutException()                {;}
        private WaitTimeoutException(String str)      {super(str);}
        private WaitTimeoutException(Throwable cause) {super(cause);}
    }
    
    public ObjectPool( com.melsaro.infra.config.legacy.utils.PooledObjectFactory factory, int minPoolSize, int maxPoolSize,
                long timeout, long checkInterval, long waitTimeout, long heldTimeout ) {
        // All pool sizing and timing arguments pass to the legacy constructor unchanged.
        super( factory, minPoolSize, maxPoolSize, timeout, checkInterval, waitTimeout, heldTimeout );
    }

    public Object get() throws WaitTimeoutException {
        try {
            return super.get();
        }
        catch( com.melsaro.infra.config.legacy.utils.ObjectPool.WaitTimeoutException old_ex ) {
            // Wraps rather than rethrows, keeping the legacy exception as the cause.
            throw new WaitTimeoutException( old_ex );
        }
    }
}
