/*
 * Declares a subsystem manager for model updates that exposes its data model DAO and calculates
 * attributes on update.
 */
package com.melsaro.topaz.cmdb.server.model.manager;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

public abstract interface ModelUpdateManager extends SubsystemManager
{
  public abstract CmdbDalDataModelDAO getDataModelDAO();

  /**
   * Overloaded for objects and links, and each returns the same collection type it receives.
   */
  public abstract CmdbObjects calculateAttributesOnUpdate(CmdbObjects objects);

  public abstract CmdbLinks calculateAttributesOnUpdate(CmdbLinks links);
}
