package com.melsaro.topaz.tmc.bizprocess.appmonprof;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

/**
 * Generates application monitoring profile business processes (local implementation).
 */
public class AppMonProfFactory implements TopazBizProcessFactory
{
    public static AppMonProfTBP create()
    {
        // Returns a new instance on every call; nothing is cached.
        return new AppMonProfImpl();
    }
}
