/*
 * Tallies per-class counts of added, updated and removed objects and links during a bulk
 * operation. Objects and links use separate maps from class name to counter, so one class name can
 * be counted in both without mixing. Each increase call finds or creates the counter for its class
 * and adds to it; getCmdbModelUpdateBulkInfo packs the counters into a
 * CmdbModelUpdateBulkInfoImpl.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * The class which represents an information when it is performed paviculary operation on the model.
 * 
 */

class CmdbModifiableModelUpdateBulkInfoImpl implements CmdbModifiableModelUpdateBulkInfo
{

  /**
   * Maps class name to CmdbUpdatedObjectsInfoImpl; entries are added only by
   * getModelObjectsInfoByClassName.
   */
  private Map _objectsStatistics;

  private Map _linksStatistics;

  public CmdbModifiableModelUpdateBulkInfoImpl()
  {
    setObjectsStatistics(new HashMap());
    setLinksStatistics(new HashMap());
  }

  public CmdbModelUpdateBulkInfo getCmdbModelUpdateBulkInfo()
  {
    // Each call builds new lists, but they hold the same counter objects, so increases made later
    // also show in an earlier result.
    return new CmdbModelUpdateBulkInfoImpl(getListOfObjectsInfo(), getListOfLinksInfo());
  }

  public void increaseAddedObjectsCount(String classType, int num)
  {
    getModelObjectsInfoByClassName(classType).increaseAdded(num);
  }

  public void increaseUpdatedObjectsCount(String classType, int num)
  {
    getModelObjectsInfoByClassName(classType).increaseUpdated(num);
  }

  public void increaseRemovedObjectsCount(String classType, int num)
  {
    getModelObjectsInfoByClassName(classType).increaseRemoved(num);
  }

  public void increaseAddedLinksCount(String classType, int num)
  {
    getModelLinksInfoByClassName(classType).increaseAdded(num);
  }

  public void increaseUpdatedLinksCount(String classType, int num)
  {
    getModelLinksInfoByClassName(classType).increaseUpdated(num);
  }

  public void increaseRemovedLinksCount(String classType, int num)
  {
    getModelLinksInfoByClassName(classType).increaseRemoved(num);
  }

  private List getListOfObjectsInfo()
  {
    // List order follows HashMap iteration, not the order in which classes were first counted.
    return new ArrayList(_objectsStatistics.values());
  }

  private List getListOfLinksInfo()
  {
    return new ArrayList(_linksStatistics.values());
  }

  private CmdbModifiableUpdatedModelDataInfo getModelObjectsInfoByClassName(String className)
  {
    CmdbModifiableUpdatedModelDataInfo info = (CmdbModifiableUpdatedModelDataInfo)_objectsStatistics.get(className);
    // First use of a class name stores a zero counter; for example
    // increaseAddedObjectsCount("Host", 3) then ("Host", 2) leaves one entry with added count 5. A
    // null or empty name throws from the counter's constructor before anything is stored.
    if (info == null)
    {
      info = new CmdbUpdatedObjectsInfoImpl(className);
      _objectsStatistics.put(className, info);
    }
    return info;
  }

  private CmdbModifiableUpdatedModelDataInfo getModelLinksInfoByClassName(String className)
  {
    CmdbModifiableUpdatedModelDataInfo info = (CmdbModifiableUpdatedModelDataInfo)_linksStatistics.get(className);
    if (info == null)
    {
      info = new CmdbUpdatedLinksInfoImpl(className);
      _linksStatistics.put(className, info);
    }
    return info;
  }

  private void setObjectsStatistics(Map objectsStatistics)
  {
    _objectsStatistics = objectsStatistics;
  }

  private void setLinksStatistics(Map linksStatistics)
  {
    _linksStatistics = linksStatistics;
  }

}
