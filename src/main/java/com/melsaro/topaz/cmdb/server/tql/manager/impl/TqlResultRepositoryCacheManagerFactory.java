package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;

/**
 *
 * Creates a {@link TqlResultRepositoryCacheManager}.
 *
 */
public class TqlResultRepositoryCacheManagerFactory {

    /**
     * Creates a {@link TqlResultRepositoryCacheManager}.
     *
     * @return the result repository cache manager instance.
     */
    public static TqlResultRepositoryCacheManager create(LocalEnvironment localEnvironment) {
        // Every call returns a fresh manager with its own maps, so results set through one
        // instance are not visible through another.
        return new TqlResultRepositoryCacheManagerImpl(localEnvironment);
    }
}
