/*
 * Builds the TQL calculator manager around the statistics manager it is handed; TqlManagerImpl
 * calls it only after creating that statistics manager.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;

public class TqlCalculatorManagerFactory
{
    /**
     * Returns the package-private implementation behind the TqlCalculatorManager interface.
     */
    public static TqlCalculatorManager create(LocalEnvironment localEnvironment, TqlConditionStatisticsManager statisticsManager)
    {
        return new TqlCalculatorManagerImpl(localEnvironment, statisticsManager);
    }
}
