package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * Holds the DAOs of one customer, as the DAO types in the local settings select them.
 */
public interface CmdbDalManager extends Lifecycle {

    /**
     * Each getter returns a DAO of this manager's customer.
     */
    CmdbDalDataModelDAO getDataModelDAO();

    CmdbDalClassModelDAO getClassModelDAO();

    CmdbDalClassModelDeployerDAO getClassModelDeploymentDAO();

    CmdbDalUtilDAO getUtilDAO();
}
