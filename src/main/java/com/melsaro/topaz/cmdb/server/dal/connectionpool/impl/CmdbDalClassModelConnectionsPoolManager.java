package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Class used to spawn connections to CMDB-DB.
 * CMDB-DB is configured through the class model keys of the local settings.
 */
public class CmdbDalClassModelConnectionsPoolManager extends CmdbDalConnectionsPoolManager {

    private static final String CLASS_MODEL_DB_TYPE = "dal.classmodel.db.type";
    private static final String CLASS_MODEL_HOST_NAME = "dal.classmodel.host.name";
    private static final String CLASS_MODEL_DB_NAME = "dal.classmodel.db.name";
    private static final String CLASS_MODEL_USER_NAME = "dal.classmodel.user.name";
    private static final String CLASS_MODEL_PASSWORD = "dal.classmodel.password";
    private static final String CLASS_MODEL_SERVER = "dal.classmodel.server";
    private static final String CLASS_MODEL_SID = "dal.classmodel.sid";
    private static final String CLASS_MODEL_PORT = "dal.classmodel.port";

    static {
        setDbTypeKey(CLASS_MODEL_DB_TYPE);
        setHostNameKey(CLASS_MODEL_HOST_NAME);
        setDbNameKey(CLASS_MODEL_DB_NAME);
        setUserNameKey(CLASS_MODEL_USER_NAME);
        setPasswordKey(CLASS_MODEL_PASSWORD);
        setServerKey(CLASS_MODEL_SERVER);
        setSidKey(CLASS_MODEL_SID);
        setPortKey(CLASS_MODEL_PORT);
    }

    /**
     * Create class model instance.
     *
     * @param localEnvironment All parameters are taken from local settings repository.
     */
    public CmdbDalClassModelConnectionsPoolManager(LocalEnvironment localEnvironment) {
        // The class is initialized before its first instance, so the keys from the static block
        // are already set here.
        super(localEnvironment);
    }

    /**
     * @param localEnvironment
     * @return class model connection pool manage instance.
     */
    public static CmdbDalConnectionsPoolManager create(LocalEnvironment localEnvironment) {
        // Each call returns a new instance, so each call also runs the connection test.
        return new CmdbDalClassModelConnectionsPoolManager(localEnvironment);
    }
}
