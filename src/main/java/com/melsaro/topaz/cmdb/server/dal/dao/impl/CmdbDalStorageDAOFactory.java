/*
 * Static entry points, visible only inside this package, that take a LocalEnvironment and hand
 * back a data-model or class-model DAO; both return null, so any caller receives no DAO.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

class CmdbDalStorageDAOFactory {
    static CmdbDalDataModelDAO createDataModelDAO (LocalEnvironment localEnv) {
        return null;
    }

    static CmdbDalClassModelDAO createClassModelDAO (LocalEnvironment localEnv) {
        return null;
    }
}
