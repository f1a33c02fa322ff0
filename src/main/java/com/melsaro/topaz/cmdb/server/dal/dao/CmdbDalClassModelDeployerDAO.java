package com.melsaro.topaz.cmdb.server.dal.dao;

/**
 * Reads the class model to deploy; once deployed, the deployment source can be erased.
 */
public interface CmdbDalClassModelDeployerDAO extends CmdbDalReadOnlyClassModelDAO {

    /**
     * Call it only once the model read from the source is deployed.
     */
    void eraseDataSource();
}
