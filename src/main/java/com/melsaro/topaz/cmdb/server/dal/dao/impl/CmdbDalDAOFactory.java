/*
 * Picks a DAO implementation for each DAO role from a type setting read through the environment's
 * SettingsReader. Each method compares the value against "jdbc", "xml" and "mock". It returns the
 * matching DAO or throws UnsupportedOperationException for a supported value with no
 * implementation. Any other value gets a CmdbDalException naming the setting. XML-backed DAOs
 * receive a file path built from the Topaz home directory plus a configurable relative name.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

class CmdbDalDAOFactory {
	static CmdbDalDataModelDAO createDataModelDAO(LocalEnvironment env) {
		SettingsReader properties = env.getSettingsReader();
		// Falls back to "jdbc" when the setting is absent. The comparisons are case-sensitive, so
		// "JDBC" ends at the CmdbDalException below.
		String daoType = properties.getString("dal.datamodel.dao.type", "jdbc");

		if ("jdbc".equals(daoType)) {
			return CmdbDalOracleDAOFactory.createDataModelDAO(env);
		}

		if ("xml".equals(daoType))
			throw new UnsupportedOperationException("XML Data Model DAO isn't supported yet");
		if ("mock".equals(daoType)) {
			return new CmdbDalMockDataModelDAO(env);
		}

		// Reached for any value not matched above, for example "file".
		throw new CmdbDalException(new StringBuffer().append("Cannot create data model DAO due to unknown DAO type [").append(daoType).append("] defined in parameter [ ").append("dal.datamodel.dao.type").append(" ] ").toString());
	}

	static CmdbDalClassModelDAO createClassModelDAO(LocalEnvironment env) {
		SettingsReader properties = env.getSettingsReader();
		String daoType = properties.getString("dal.classmodel.dao.type", "jdbc");

		if ("jdbc".equals(daoType)) {
			return CmdbDalOracleDAOFactory.createClassModelDAO(env);
		}

		if ("xml".equals(daoType))
			return new CmdbDalXmlClassModelDAO(env, getClassModelPersistencyXMLFileName(properties));
		if ("mock".equals(daoType)) {
			return new CmdbDalMockClassModelDAO(env);
		}

		throw new CmdbDalException(new StringBuffer().append("cannot create class model DAO due to unknown DAO type [").append(daoType).append("] defined in parameter [ ").append("dal.classmodel.dao.type").append(" ] ").toString());
	}

	static CmdbDalClassModelDeployerDAO createClassModelDeployerDAO(LocalEnvironment env) {
		SettingsReader settings = env.getSettingsReader();
		// Unlike the other roles, this one defaults to "xml", and "xml" is the only value here
		// that yields a DAO.
		String daoType = settings.getString("dal.classmodel.deployment.dao.type", "xml");

		if ("jdbc".equals(daoType)) {
			throw new UnsupportedOperationException("deployment from database is not supported yet !!!");
		}

		if ("xml".equals(daoType))
			return new CmdbDalXmlClassModelDeployerDAO(env, getClassModelDeploymentXMLFileName(settings));
		if ("mock".equals(daoType)) {
			throw new UnsupportedOperationException("deployment from mock is not supported yet !!!");
		}

		throw new CmdbDalException(new StringBuffer().append("cannot create class model deployment DAO due to unknown DAO type [").append(daoType).append("] defined in parameter [ ").append("dal.classmodel.deployment.dao.type").append(" ] ").toString());
	}

	static CmdbDalUtilDAO createUtilDAO(LocalEnvironment env) {
		SettingsReader properties = env.getSettingsReader();
		// Reads the data model key rather than a util-specific one, so the util DAO type always
		// follows the data model setting. Only "jdbc" produces a DAO.
		String daoType = properties.getString("dal.datamodel.dao.type", "jdbc");
		if ("jdbc".equals(daoType) == true) {
			return new CmdbDalJdbcUtilDAO(env);
		}
		if ("xml".equals(daoType)) {
			throw new UnsupportedOperationException("util for xml is not supported !!!");
		}

		if ("mock".equals(daoType)) {
			throw new UnsupportedOperationException("mock util is not supported !!!");
		}

		throw new CmdbDalException(new StringBuffer().append("cannot create util DAO due to unknown DAO type [").append(daoType).append("] defined in parameter [ ").append("dal.datamodel.dao.type").append(" ] ").toString());
	}

	private static String getClassModelPersistencyXMLFileName(SettingsReader settings) {
		String topazHomeDir = settings.getTopazHome();
		String cmFileName = settings.getString("dal.classmodel.filesystem.file.name", new StringBuffer().append("/cmdb/classmodel/persistency/").append("classmodel.xml").toString());

		// Plain concatenation that adds no separator. With home "/opt/topaz" and the default name,
		// the result is "/opt/topaz/cmdb/classmodel/persistency/classmodel.xml". A configured name
		// without a leading slash is joined directly onto the home path.
		return new StringBuffer().append(topazHomeDir).append(cmFileName).toString();
	}

	private static String getClassModelDeploymentXMLFileName(SettingsReader settings) {
		String topazHomeDir = settings.getTopazHome();
		String cmDeploymentFileName = settings.getString("dal.classmodel.deployment.file.name", new StringBuffer().append("/cmdb/classmodel/deployment/").append("classmodel_deployment.xml").toString());

		// Same joining rule as the persistency path. The default gives home +
		// "/cmdb/classmodel/deployment/classmodel_deployment.xml".
		return new StringBuffer().append(topazHomeDir).append(cmDeploymentFileName).toString();
	}
}
