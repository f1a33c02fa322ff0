/*
 * Aggregates the TQL subsystem's ten sub-managers behind a single TqlManager. The constructor
 * creates each one through its factory with the shared local environment, startUp starts them in a
 * fixed sequence and logs success, and shutdown runs its own separate sequence of shutdown calls.
 * The condition statistics manager is created once and handed to the calculator manager, so both
 * reach the same instance; here it has only a private getter, while the calculator manager's
 * getters return it.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

class TqlManagerImpl extends AbstractSubsystemManager
        implements TqlManager
{
    private TqlResultUtilsManager _tqlResultUtilsManager;
    private TqlSchedulerManager _tqlSchedulerManager;
    private TqlNotificationManager _tqlNotificationManager;
    private TqlPatternCalcProcessManager _tqlPatternCalcProcessManager;
    private TqlCalculatorManager _tqlCalculatorManager;
    /**
     * Private to this class; the calculator manager holds the same instance.
     */
    private TqlConditionStatisticsManager _tqlConditionStatisticsManager;
    private TqlPatternsCacheManager _tqlPatternsCacheManager;
    private TqlPatternManager _tqlPatternManager;
    private TqlResultRepositoryManager _tqlResultRepositoryManager;
    private TqlResultRepositoryCacheManager _tqlResultRepositoryCacheManager;

    /**
     * Order matters for one pair: the statistics manager must be set before the calculator manager
     * factory reads it through getTqlConditionStatisticsManager, otherwise the calculator would
     * store null. Every other factory takes only the environment.
     */
    public TqlManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        // Uses the environment stored by the super constructor, read back through
        // getLocalEnvironment.
        setTqlResultUtilsManager(TqlResultUtilsManagerFactory.create(getLocalEnvironment()));
        setTqlSchedulerManager(TqlSchedulerManagerFactory.create(getLocalEnvironment()));
        setTqlNotificationManager(TqlNotificationManagerFactory.create(getLocalEnvironment()));
        setTqlPatternCalcProcessManager(TqlPatternCalcProcessManagerFactory.create(getLocalEnvironment()));
        setTqlConditionStatisticsManager(TqlConditionStatisticsManagerFactory.create(getLocalEnvironment()));
        setTqlCalculatorManager(TqlCalculatorManagerFactory.create(getLocalEnvironment(), getTqlConditionStatisticsManager()));
        setTqlPatternManager(TqlPatternManagerFactory.create(getLocalEnvironment()));
        setTqlPatternsCacheManager(TqlPatternsCacheManagetFactory.create(getLocalEnvironment()));
        setTqlResultRepositoryManager(TqlResultRepositoryManagerFactory.create(getLocalEnvironment()));
        setTqlResultRepositoryCacheManager(TqlResultRepositoryCacheManagerFactory.create(getLocalEnvironment()));
    }

    /**
     * Sub-managers start one after another in this order; an exception from any of them stops the
     * sequence before later managers start and before the success log line.
     */
    public void startUp()
    {
        getTqlNotificationManager().startUp();
        // Statistics starts before the calculator: its startUp schedules the periodic count task,
        // and the calculator's startUp then builds its model data source query.
        getTqlConditionStatisticsManager().startUp();
        getTqlCalculatorManager().startUp();
        getTqlPatternCalcProcessManager().startUp();
        getTqlPatternManager().startUp();
        getTqlPatternsCacheManager().startUp();
        getTqlResultRepositoryCacheManager().startUp();
        getTqlResultRepositoryManager().startUp();
        getTqlSchedulerManager().startUp();
        getTqlResultUtilsManager().startUp();
        CmdbLogFactory.getCMDBInfoLog().info("Tql managers started up properly !!!");
    }

    /**
     * Result utils and scheduler managers are shut down first, the reverse of their place at the
     * end of startUp; an exception from any call skips the calls after it.
     */
    public void shutdown()
    {
        getTqlResultUtilsManager().shutdown();
        getTqlSchedulerManager().shutdown();
        getTqlNotificationManager().shutdown();
        getTqlPatternCalcProcessManager().shutdown();
        getTqlCalculatorManager().shutdown();
        getTqlPatternManager().shutdown();
        getTqlPatternsCacheManager().shutdown();
        getTqlResultRepositoryManager().shutdown();
        getTqlResultRepositoryCacheManager().shutdown();
    }

    /**
     * Public getters return the instances built in the constructor; none is replaced afterwards,
     * since every setter is private and called only from the constructor.
     */
    public TqlResultUtilsManager getTqlResultUtilsManager()
    {
        return _tqlResultUtilsManager;
    }

    private void setTqlResultUtilsManager(TqlResultUtilsManager tqlResultUtilsManager)
    {
        _tqlResultUtilsManager = tqlResultUtilsManager;
    }

    public TqlSchedulerManager getTqlSchedulerManager()
    {
        return _tqlSchedulerManager;
    }

    private void setTqlSchedulerManager(TqlSchedulerManager tqlSchedulerManager)
    {
        _tqlSchedulerManager = tqlSchedulerManager;
    }

    public TqlNotificationManager getTqlNotificationManager()
    {
        return _tqlNotificationManager;
    }

    private void setTqlNotificationManager(TqlNotificationManager tqlNotificationManager)
    {
        _tqlNotificationManager = tqlNotificationManager;
    }

    public TqlPatternCalcProcessManager getTqlPatternCalcProcessManager()
    {
        return _tqlPatternCalcProcessManager;
    }

    private void setTqlPatternCalcProcessManager(TqlPatternCalcProcessManager tqlPatternCalcProcessManager)
    {
        _tqlPatternCalcProcessManager = tqlPatternCalcProcessManager;
    }

    public TqlCalculatorManager getTqlCalculatorManager()
    {
        return _tqlCalculatorManager;
    }

    private void setTqlCalculatorManager(TqlCalculatorManager tqlCalculatorManager)
    {
        _tqlCalculatorManager = tqlCalculatorManager;
    }

    public TqlPatternManager getTqlPatternManager()
    {
        return _tqlPatternManager;
    }

    private void setTqlPatternManager(TqlPatternManager tqlPatternManager)
    {
        _tqlPatternManager = tqlPatternManager;
    }

    public TqlPatternsCacheManager getTqlPatternsCacheManager()
    {
        return _tqlPatternsCacheManager;
    }

    private void setTqlPatternsCacheManager(TqlPatternsCacheManager tqlPatternsCacheManager)
    {
        _tqlPatternsCacheManager = tqlPatternsCacheManager;
    }

    public TqlResultRepositoryManager getTqlResultRepositoryManager()
    {
        return _tqlResultRepositoryManager;
    }

    private void setTqlResultRepositoryManager(TqlResultRepositoryManager tqlResultRepositoryManager)
    {
        _tqlResultRepositoryManager = tqlResultRepositoryManager;
    }

    public TqlResultRepositoryCacheManager getTqlResultRepositoryCacheManager()
    {
        return _tqlResultRepositoryCacheManager;
    }

    private void setTqlResultRepositoryCacheManager(TqlResultRepositoryCacheManager tqlResultRepositoryCacheManager)
    {
        _tqlResultRepositoryCacheManager = tqlResultRepositoryCacheManager;
    }

    /**
     * Private, so this instance cannot be fetched from this manager by outside callers; the
     * constructor uses it to wire the calculator manager.
     */
    private TqlConditionStatisticsManager getTqlConditionStatisticsManager()
    {
        return _tqlConditionStatisticsManager;
    }

    private void setTqlConditionStatisticsManager(TqlConditionStatisticsManager tqlConditionStatisticsManager)
    {
        _tqlConditionStatisticsManager = tqlConditionStatisticsManager;
    }
}
