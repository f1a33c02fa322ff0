/*
 * Handle for an active subscription; calling close ends it.
 */
package com.melsaro.infra.jmdrv;

public interface Subscription
{
    public void close() throws JmdrvException;
}
