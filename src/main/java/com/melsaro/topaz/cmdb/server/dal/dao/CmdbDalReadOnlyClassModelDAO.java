package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;

/**
 * Reads a class model definition from its persistency.
 */
public interface CmdbDalReadOnlyClassModelDAO extends CmdbDalDAO {

    /**
     * The JDBC implementation throws CmdbDalException if it is called before init.
     */
    CmdbClassModelDefinition getClassModelDefinition();
}
