/*
 * Each call returns a new ModelUpdateManager. The implementing class is package-private, so code
 * outside this package gets it only here, typed as the interface.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;

/**
 * This class is responsible for supplying  ModelUpdater implementation
 *
 */
public class ModelUpdateManagerFactory {

   public static ModelUpdateManager create(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO) {
      return new ModelUpdateManagerImpl(localEnvironment, dataModelDAO);
   }
}
