/*
 * Refreshes data base statistics through the data model pool. optimizeStorage picks a statement
 * for the data base type the pool manager reports, runs it on a borrowed connection, and logs the
 * customer on success.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 * Storage maintenance of the CMDB data base (the data model connection pool), in the dialect of
 * the data base.
 */
class CmdbDalJdbcUtilDAO extends CmdbDalAbstractDAO implements CmdbDalUtilDAO {

    /**
     * Null until init runs; optimizeStorage tests it before any use.
     */
    private CmdbDalConnectionsPoolManager _connectionsPoolManager;

    CmdbDalJdbcUtilDAO(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    protected void init() {
        _connectionsPoolManager = CmdbDalConnectionsPoolManagerFactory.createDataModelConnectionPoolManager(getLocalEnvironment());
    }

    /**
     * Oracle gathers the statistics of the schema's tables; SQL Server updates the statistics of
     * all tables of the data base.
     */
    public void optimizeStorage() {
        if (_connectionsPoolManager == null) {
            throw new CmdbDalException("Can't optimize storage - util DAO wasn't started up");
        }
        String sql;
        if (_connectionsPoolManager.isUsingOracleDB()) {
            sql = "BEGIN DBMS_STATS.GATHER_SCHEMA_STATS(USER); END;";
        } else if (_connectionsPoolManager.isUsingMSSqlDB()) {
            sql = "EXEC sp_updatestats";
        } else {
            // Only Oracle and SQL Server are handled; any other type fails before a connection is
            // borrowed, so there is nothing to release.
            throw new CmdbDalException("Unknown db type [" + _connectionsPoolManager.getDBType() + "] !!!");
        }
        CmdbDalConnection connection = _connectionsPoolManager.getConnection();
        try {
            // Runs as ad hoc SQL because both statements are a procedure call or block, not a
            // query with results.
            connection.executeAdhocSql(sql);
            // Logged only after executeAdhocSql returns, so a failed run logs nothing here.
            CmdbLogFactory.getCMDBInfoLog().info("Storage was optimized for customer [" + getCustomerID() + "]");
        } finally {
            // Returns the connection to the pool whether or not the statement succeeded.
            _connectionsPoolManager.releaseConnection(connection);
        }
    }
}
