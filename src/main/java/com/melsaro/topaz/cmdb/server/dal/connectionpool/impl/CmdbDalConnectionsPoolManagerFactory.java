package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Factory class to hide implementations of CmdbDalConnectionsPoolManager
 */
public class CmdbDalConnectionsPoolManagerFactory {
    /**
     * Create class model connection pool manager, connected to data base mentioned in local settings.
     *
     * @param localEnvironment
     * @return class model connection pool manager.
     */
    public static CmdbDalConnectionsPoolManager createClassModelConnectionPoolManager(LocalEnvironment localEnvironment) {
        // Each call constructs a new manager, which opens and tests a connection.
        return CmdbDalClassModelConnectionsPoolManager.create(localEnvironment);
    }

    /**
     * Create data model connection pool manager, connected to data base mentioned in local settings.
     *
     * @param  localEnvironment
     * @return data model connection pool manager.
     */
    public static CmdbDalConnectionsPoolManager createDataModelConnectionPoolManager(LocalEnvironment localEnvironment) {
        // Each call constructs a new manager, which opens and tests a connection.
        return CmdbDalDataModelConnectionsPoolManager.create(localEnvironment);
    }

}
