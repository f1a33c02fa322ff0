/*
 * Lets code outside this package build a CmdbDalConnection, whose constructor is package-private.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.utils.db.pools.DbContext;

import java.sql.Connection;

/**
 * Factory class to hide the implementation of CmdbDalConnection
 */
public class CmdbDalConnectionFactory {

    public static CmdbDalConnection create(Connection connection, DbContext dbContext, CmdbDalConnectionsPoolManager connectionsPoolManager) {
        return new CmdbDalConnection(connection, dbContext, connectionsPoolManager);
    }
}
