/*
 * Declares a subsystem manager that takes model data source updates and exposes a ModelDataSource
 * through a getter.
 */
package com.melsaro.topaz.cmdb.server.model.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceUpdater;

public abstract interface ModelTopologyManager extends SubsystemManager, ModelDataSourceUpdater
{
  public abstract ModelDataSource getModelDataSource();
}
