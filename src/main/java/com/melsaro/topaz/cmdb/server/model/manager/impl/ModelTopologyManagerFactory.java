package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;

/**
 * Factory that hides the topology manager implementation behind its interface.
 */
public class ModelTopologyManagerFactory
{

	/**
	 * Creates the model topology manager object
	 * @param localEnvironment local environment object
	 * @param dataModelDAO data model DAO
	 * @return the topology manager object
	 */
	public static ModelTopologyManager create(LocalEnvironment localEnvironment,
	                                          CmdbDalDataModelDAO dataModelDAO)
	{
		// Always returns a new instance; callers hold their own manager and no instance is shared.
		return new ModelTopologyManagerImpl(localEnvironment, dataModelDAO);
	}

}
