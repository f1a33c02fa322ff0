/*
 * Builds the four DAL data access objects through CmdbDalDAOFactory when constructed, starts them
 * in one fixed order and shuts them down in another. Shutdown then clears the references, so the
 * public getters hand out null after a shutdown that completed. A startup failure is logged and
 * rethrown as a RuntimeException, while a shutdown failure is only logged.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

class CmdbDalManagerImpl extends AbstractSubsystemManager implements CmdbDalManager {

	/**
	 * The four DAO fields are written only through the private setters: filled by the constructor
	 * and set back to null at the end of a successful shutdown.
	 */
	private CmdbDalDataModelDAO _modelDAO = null;
	private CmdbDalClassModelDAO _classModelDAO = null;
	private CmdbDalClassModelDeployerDAO _classModelDeployerDAO = null;
	private CmdbDalUtilDAO _utilDAO = null;

	/**
	 * The data model and class model DAOs get the environment through getLocalEnvironment() after
	 * super has run, while the deployer and util DAOs get the constructor argument directly.
	 */
	protected CmdbDalManagerImpl(LocalEnvironment localEnvironment) {
		super(localEnvironment);

		setModelDAO(CmdbDalDAOFactory.createDataModelDAO(getLocalEnvironment()));
		setClassModelDAO(CmdbDalDAOFactory.createClassModelDAO(getLocalEnvironment()));
		setClassModelDeployerDAO(CmdbDalDAOFactory.createClassModelDeployerDAO(localEnvironment));
		setUtilDAO(CmdbDalDAOFactory.createUtilDAO(localEnvironment));
	}

	/**
	 * Starts the deployer DAO first, then the class model, data model and util DAOs. The first
	 * exception stops the remaining DAOs from starting, is logged with its cause and is rethrown.
	 */
	public void startUp() {
		try {
			getClassModelDeploymentDAO().startUp();
			getClassModelDAO().startUp();
			getDataModelDAO().startUp();
			getUtilDAO().startUp();
			CmdbLogFactory.getCMDBInfoLog().info("DAL Manager is started up properly !!!");
		} catch (Exception e) {
			// The failure is logged at info level before being wrapped, so the caller of startUp
			// receives an unchecked exception carrying the original cause.
			CmdbLogFactory.getCMDBInfoLog().info("DAL Manager is NOT started up properly !!!", e);
			throw new RuntimeException("DAL Manager is NOT started up properly !!!", e);
		}
	}

	/**
	 * Stops the data model, class model, deployer and util DAOs in that order, which is not the
	 * startup order. The references are cleared only after all four shutdown calls return. If one
	 * throws, the remaining DAOs are not stopped, the references stay set, and the exception is
	 * only logged. A second call after a completed shutdown finds null DAOs, so the resulting
	 * NullPointerException is caught and logged the same way.
	 */
	public void shutdown() {
		try {
			getDataModelDAO().shutdown();
			getClassModelDAO().shutdown();
			getClassModelDeploymentDAO().shutdown();
			getUtilDAO().shutdown();
			setModelDAO(null);
			setClassModelDAO(null);
			setClassModelDeployerDAO(null);
			setUtilDAO(null);
			CmdbLogFactory.getCMDBInfoLog().info("DAL Manager is shutdown properly !!!");
		} catch (Exception e) {
			CmdbLogFactory.getCMDBInfoLog().info("DAL Manager is NOT shutdown properly !!!", e);
		}
	}

	/**
	 * Returns null after a completed shutdown, since the field is cleared there.
	 */
	public CmdbDalDataModelDAO getDataModelDAO() {
		return _modelDAO;
	}

	public CmdbDalClassModelDAO getClassModelDAO() {
		return _classModelDAO;
	}

	private void setModelDAO(CmdbDalDataModelDAO modelDAO) {
		_modelDAO = modelDAO;
	}

	private void setClassModelDAO(CmdbDalClassModelDAO classModelDAO) {
		_classModelDAO = classModelDAO;
	}

	public CmdbDalClassModelDeployerDAO getClassModelDeploymentDAO() {
		return _classModelDeployerDAO;
	}

	private void setClassModelDeployerDAO(CmdbDalClassModelDeployerDAO classModelDeployerDAO) {
		_classModelDeployerDAO = classModelDeployerDAO;
	}

	public CmdbDalUtilDAO getUtilDAO() {
		return _utilDAO;
	}

	private void setUtilDAO(CmdbDalUtilDAO utilDAO) {
		_utilDAO = utilDAO;
	}
}
