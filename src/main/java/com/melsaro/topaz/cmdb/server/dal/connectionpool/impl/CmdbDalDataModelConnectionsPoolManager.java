package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Class used to spawn connections to CMDB-DB.
 * CMDB-DB is configured through the data model keys of the local settings.
 */
public class CmdbDalDataModelConnectionsPoolManager extends CmdbDalConnectionsPoolManager {

    private static final String DATA_MODEL_DB_TYPE = "dal.datamodel.db.type";
    private static final String DATA_MODEL_HOST_NAME = "dal.datamodel.host.name";
    private static final String DATA_MODEL_DB_NAME = "dal.datamodel.db.name";
    private static final String DATA_MODEL_USER_NAME = "dal.datamodel.user.name";
    private static final String DATA_MODEL_PASSWORD = "dal.datamodel.password";
    private static final String DATA_MODEL_SERVER = "dal.datamodel.server";
    private static final String DATA_MODEL_SID = "dal.datamodel.sid";
    private static final String DATA_MODEL_PORT = "dal.datamodel.port";

    static {
        setDbTypeKey(DATA_MODEL_DB_TYPE);
        setHostNameKey(DATA_MODEL_HOST_NAME);
        setDbNameKey(DATA_MODEL_DB_NAME);
        setUserNameKey(DATA_MODEL_USER_NAME);
        setPasswordKey(DATA_MODEL_PASSWORD);
        setServerKey(DATA_MODEL_SERVER);
        setSidKey(DATA_MODEL_SID);
        setPortKey(DATA_MODEL_PORT);
    }

    /**
     * Create data model instance.
     *
     * @param localEnvironment All parameters are taken from local settings repository.
     */
    public CmdbDalDataModelConnectionsPoolManager(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    /**
     * @param localEnvironment
     * @return data model connection pool manage instance.
     */
    public static CmdbDalConnectionsPoolManager create(LocalEnvironment localEnvironment) {
        // Each call returns a new instance, so each call also runs the connection test.
        return new CmdbDalDataModelConnectionsPoolManager(localEnvironment);
    }
}
