/*
 * Builds a TqlResultRepositoryManager for a local environment; the implementing class is
 * package-private, so code outside this package reaches it only through this static create method.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;

/**
 *
 * Creates a {@link com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager}.
 *
 */
public class TqlResultRepositoryManagerFactory {

    /**
     * Creates a {@link com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager}.
     *
     * @return the {@link com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager}
     */
    public static TqlResultRepositoryManager create(LocalEnvironment localEnvironment) {
        // Each call makes a new instance, so each one lazily builds and keeps its own empty
        // result.
        return new TqlResultRepositoryManagerImpl(localEnvironment);
    }
}
