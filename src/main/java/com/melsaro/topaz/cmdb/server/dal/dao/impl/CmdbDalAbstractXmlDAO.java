/*
 * Abstract XML DAO base that only forwards the environment to CmdbDalAbstractDAO.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

abstract class CmdbDalAbstractXmlDAO extends CmdbDalAbstractDAO {
	CmdbDalAbstractXmlDAO(LocalEnvironment env) {
		super(env);
	}
}
