/*
 * Base for DAO subsystem managers. The constructor logs which concrete class was created, startUp
 * runs the init hook and then logs success, and shutdown only logs. If init fails, the failure is
 * logged and rethrown as a CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

abstract class CmdbDalAbstractDAO extends AbstractSubsystemManager implements CmdbDalDAO {
	/**
	 * The Class is loaded by name on first use and stored in abstractDaoClass, and later reads
	 * reuse it. A missing class surfaces as NoClassDefFoundError during static initialization.
	 */
	private static Log _logger = LogFactory.getEasyLog(CmdbDalAbstractDAO.abstractDaoClass == null ? CmdbDalAbstractDAO.abstractDaoClass = classForName("com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalAbstractDAO") : CmdbDalAbstractDAO.abstractDaoClass);

	protected CmdbDalAbstractDAO(LocalEnvironment env) {
		super(env);
		_logger.info(new StringBuffer().append("Create dao [").append(getClass()).append("]").toString());
	}

	public void startUp() {
		try {
			init();
			CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("DAO [").append(getClass()).append("] is started up properly !!!").toString());
		} catch (Exception e) {
			CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("DAO [").append(getClass()).append("] didn't start up properly due to exception: ").append(e).toString());
			throw new CmdbDalException(e);
		}
	}

	/**
	 * Empty by default. Subclasses override it for setup that must run at startUp, and anything it
	 * throws goes through the wrapping in startUp.
	 */
	protected void init() {
	}

	public void shutdown() {
		CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("DAO [").append(getClass()).append("] is shutdown properly !!!").toString());
	}

	/**
	 * Converts the checked ClassNotFoundException into an unchecked error with the same message,
	 * so the method can be called from a static field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class abstractDaoClass;
}
