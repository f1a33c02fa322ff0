package com.melsaro.topaz.tmc.bizprocess.centerha;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

/**
 * <code>CenterHAFactory</code> returns a <code>CenterHATBP</code> reference to a local
 * <code>CenterHAImpl</code> instance (the center HA process has no EJB home).
 */
public class CenterHAFactory implements TopazBizProcessFactory
{
    /**
     * Returns a new CenterHAImpl on each call, with no naming lookup.
     */
    public static CenterHATBP create()
    {
        return new CenterHAImpl();
    }
}
