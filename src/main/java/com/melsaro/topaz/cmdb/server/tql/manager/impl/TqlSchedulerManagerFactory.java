/*
 * Builds a TqlSchedulerManagerImpl bound to the given local environment and returns it through the
 * TqlSchedulerManager interface.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;

public class TqlSchedulerManagerFactory {
    public static TqlSchedulerManager create(LocalEnvironment localEnvironment){
        return new TqlSchedulerManagerImpl(localEnvironment);
    }
}
