/*
 * Holds the model data source query and a shared statistics manager for TQL calculation. The
 * statistics manager is fixed at construction, while the query is created only in startUp by
 * ModelDataSourceQueryFactory, which receives this manager as its argument. Until startUp has run,
 * getOverModelDataSourceQuery returns null.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

class TqlCalculatorManagerImpl extends AbstractSubsystemManager
        implements TqlCalculatorManager
{
    private ModelDataSourceQuery _overModelDataSourceQuery;
    private TqlConditionStatisticsManager _statisticsManager;

    public TqlCalculatorManagerImpl(LocalEnvironment localEnvironment,
                                    TqlConditionStatisticsManager statisticsManager)
    {
        super(localEnvironment);
        // Stored as given with no null check; TqlManagerImpl passes the same instance it keeps
        // itself, so both managers share one statistics cache.
        setStatisticsManager(statisticsManager);
    }

    public void startUp()
    {
        // If the factory yields null the setter throws IllegalArgumentException, so the success
        // log line below is reached only with a query in place.
        setOverModelDataSourceQuery(ModelDataSourceQueryFactory.create(this));
        CmdbLogFactory.getCMDBInfoLog().info("Tql Calculator Manager started up properly !!!");
    }

    public void shutdown()
    {
    }

    public ModelDataSourceQuery getOverModelDataSourceQuery()
    {
        return _overModelDataSourceQuery;
    }

    public TqlConditionStatisticsManager getConditionStatisticsManager()
    {
        return _statisticsManager;
    }

    private void setOverModelDataSourceQuery(ModelDataSourceQuery overModelDataSourceQuery)
    {
        if (overModelDataSourceQuery == null)
        {
            throw new IllegalArgumentException("overModelDataSourceQuery was null.");
        }
        _overModelDataSourceQuery = overModelDataSourceQuery;
    }

    /**
     * Returns the same field as getConditionStatisticsManager.
     */
    public TqlConditionStatisticsManager getStatisticsManager()
    {
        return _statisticsManager;
    }

    private void setStatisticsManager(TqlConditionStatisticsManager statisticsManager)
    {
        _statisticsManager = statisticsManager;
    }
}
