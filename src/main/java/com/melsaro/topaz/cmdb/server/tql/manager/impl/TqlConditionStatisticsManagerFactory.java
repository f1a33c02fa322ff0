/*
 * Builds the condition statistics manager for a local environment; TqlManagerImpl creates it
 * before the calculator manager so both share one instance.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;

public class TqlConditionStatisticsManagerFactory
{
    public static TqlConditionStatisticsManager create(LocalEnvironment localEnvironment)
    {
        return new TqlConditionStatisticsManagerImpl(localEnvironment);
    }
}
