package com.melsaro.topaz.tmc.bizprocess.pmanager;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

/**
 * Generates partition manager business processes (local implementation).
 */
public class PManagerFactory implements TopazBizProcessFactory
{
    /**
     * Each call answers a new local instance; there is no EJB lookup.
     */
    public static PManagerTBP create()
    {
        return new PManagerImpl();
    }
}
