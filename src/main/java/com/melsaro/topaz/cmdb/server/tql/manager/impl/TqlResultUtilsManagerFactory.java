package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;

/**
 *
 * Creates a {@link TqlResultUtilsManager}.
 *
 */
public class TqlResultUtilsManagerFactory {

    /**
     * Creates a {@link TqlResultUtilsManager}.
     *
     * @return the {@link TqlResultUtilsManager}
     */
    public static TqlResultUtilsManager create(LocalEnvironment localEnvironment) {
        // A new utilities manager is built on every call and bound to the given environment.
        return new TqlResultUtilsManagerImpl(localEnvironment);
    }
}
