package com.melsaro.topaz.cmdb.server.dal.dao;

/**
 * Storage maintenance operations of the CMDB data base.
 */
public interface CmdbDalUtilDAO extends CmdbDalDAO {

    /**
     * Refreshes the data base statistics of the CMDB tables, so queries get good plans.
     */
    void optimizeStorage();
}
