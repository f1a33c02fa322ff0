package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Factory class to hide the implementation of CmdbDalManager
 */
public class CmdbDalManagerFactory {

    /**
     * Every call makes a new manager for the given environment; nothing is kept between calls.
     */
    public static CmdbDalManager create(LocalEnvironment localEnvironment) {
        return new CmdbDalManagerImpl(localEnvironment);
    }
}
