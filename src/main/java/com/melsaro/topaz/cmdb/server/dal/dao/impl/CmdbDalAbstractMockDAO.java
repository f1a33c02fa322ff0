/*
 * Mock DAO base that only passes the environment to CmdbDalAbstractDAO and holds a logger of its
 * own.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

class CmdbDalAbstractMockDAO extends CmdbDalAbstractDAO {
	/**
	 * The logger is keyed by CmdbDalMockDataModelDAO, loaded by name and cached in
	 * mockDataModelDaoClass, rather than by this class.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbDalAbstractMockDAO.mockDataModelDaoClass == null ? CmdbDalAbstractMockDAO.mockDataModelDaoClass = classForName("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalMockDataModelDAO") : CmdbDalAbstractMockDAO.mockDataModelDaoClass);

	CmdbDalAbstractMockDAO(LocalEnvironment env) {
		super(env);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class mockDataModelDaoClass;
}
