/*
 * Declares a subsystem manager that answers model data source queries, lets callers add, update
 * and remove cache entries under keys of any Object type, and returns the object IDs for an
 * element condition.
 */
package com.melsaro.topaz.cmdb.server.model.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;

public abstract interface ModelQueryManager extends SubsystemManager, ModelDataSourceQuery
{
  public abstract void removeCacheEntry(Object key);

  public abstract void addCacheEntry(Object key, CmdbData data);

  public abstract void updateCacheEntry(Object key, CmdbData data);

  public abstract CmdbObjectIds getObjectIDs(ElementCondition condition);
}
