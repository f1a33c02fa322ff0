/*
 * Static factory that builds ModelQueryManagerImpl from a local environment and data model DAO, so
 * callers of create see only the ModelQueryManager interface.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;

public class ModelQueryManagerFactory
{
  public static ModelQueryManager create(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO)
  {
    return new ModelQueryManagerImpl(localEnvironment, dataModelDAO);
  }
}
