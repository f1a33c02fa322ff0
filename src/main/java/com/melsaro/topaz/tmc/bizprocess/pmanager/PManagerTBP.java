package com.melsaro.topaz.tmc.bizprocess.pmanager;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.pmanager.catalog.PMCatalog;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * Partition manager business process: gives the partition catalog of a database.
 */
public interface PManagerTBP extends TopazBizProcess
{
    /**
     * Answers the catalog of the database that dbContext names. Failures arrive as
     * RemoteException.
     */
    public PMCatalog getPMCatalogObj(DbContext dbContext) throws RemoteException;
}
