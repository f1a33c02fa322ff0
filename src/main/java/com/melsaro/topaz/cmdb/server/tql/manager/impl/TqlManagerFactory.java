/*
 * Creates the top-level TQL manager, whose constructor builds every TQL sub-manager.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlManager;

public class TqlManagerFactory
{
    public static TqlManager create(LocalEnvironment localEnvironment)
    {
        return new TqlManagerImpl(localEnvironment);
    }
}
