package com.melsaro.am.platform.processing.ble;

/**
 * Hands out client handles to engine contexts; bound in JNDI as "TrinityContextFactory".
 */
public interface TrinityContextFactory {

    /**
     * Failures come as TrinityException or one of its subclasses.
     */
    public TrinityRemoteContext getContext(TrinityContextID contextID) throws TrinityException;
}
