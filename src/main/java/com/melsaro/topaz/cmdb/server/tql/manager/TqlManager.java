/*
 * Root subsystem contract that gives access to nine TQL sub-managers, one getter for each:
 * patterns, calculation, result repository and its cache, pattern cache, calculation process,
 * notification, scheduling and result utilities.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

public interface TqlManager extends SubsystemManager
{
    TqlPatternManager getTqlPatternManager();

    TqlCalculatorManager getTqlCalculatorManager();

    TqlResultRepositoryManager getTqlResultRepositoryManager();

    TqlResultRepositoryCacheManager getTqlResultRepositoryCacheManager();

    TqlPatternsCacheManager getTqlPatternsCacheManager();

    TqlPatternCalcProcessManager getTqlPatternCalcProcessManager();

    TqlNotificationManager getTqlNotificationManager();

    TqlSchedulerManager getTqlSchedulerManager();

	TqlResultUtilsManager getTqlResultUtilsManager();
}
