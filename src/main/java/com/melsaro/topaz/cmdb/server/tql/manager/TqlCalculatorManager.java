/*
 * Subsystem contract that exposes the condition statistics manager and a model data source query
 * through getters.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;

public interface TqlCalculatorManager extends SubsystemManager {
	TqlConditionStatisticsManager getConditionStatisticsManager();

	ModelDataSourceQuery getOverModelDataSourceQuery();
}
