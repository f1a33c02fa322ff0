package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;

/**
 *
 * Creates a {@link TqlPatternsCacheManager}.
 *
 */
public class TqlPatternsCacheManagetFactory {

    /**
     * Creates a {@link TqlPatternsCacheManager}.
     *
     * @return the {@link TqlPatternsCacheManager}
     */
    public static TqlPatternsCacheManager create(LocalEnvironment localEnvironment) {
        // A new manager is built on every call and bound to the given environment; it holds no
        // maps until startUp is run.
        return new TqlPatternsCacheManagerImpl(localEnvironment);
    }
}
