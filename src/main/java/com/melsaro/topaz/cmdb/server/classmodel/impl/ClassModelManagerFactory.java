/*
 * Builds the package-private ClassModelManagerImpl behind the ClassModelManager interface, so
 * callers depend only on the interface.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Factory class to hide the implementation of ClassModelManager
 */
public class ClassModelManagerFactory {

    /**
     * The arguments are passed on as given; the constructor rejects a null classModelDAO, while a
     * null deployer DAO is accepted and turns off deployment at start up.
     */
    public static ClassModelManager create(LocalEnvironment localEnvironment, CmdbDalClassModelDAO classModelDAO,
                                           CmdbDalClassModelDeployerDAO classModelDeployerDAO) {
        return new ClassModelManagerImpl(localEnvironment, classModelDAO, classModelDeployerDAO);
    }
}
