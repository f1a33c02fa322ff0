/*
 * Static factory methods that pass the local environment to the create methods of the JDBC data
 * model and class model DAOs and return the DAOs they build.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * DB-specific DAO factory methods.
 */
class CmdbDalOracleDAOFactory extends CmdbDalStorageDAOFactory {

	static CmdbDalDataModelDAO createDataModelDAO(LocalEnvironment localEnvironment) {
		return CmdbDalJdbcDataModelDAO.create(localEnvironment);
	}

	static CmdbDalClassModelDAO createClassModelDAO(LocalEnvironment localEnvironment) {
		return CmdbDalJdbcClassModelDAO.create(localEnvironment);
	}
}
