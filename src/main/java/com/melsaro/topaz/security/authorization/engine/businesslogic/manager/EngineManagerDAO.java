package com.melsaro.topaz.security.authorization.engine.businesslogic.manager;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;

import java.sql.SQLException;

/**
 * Reads the indexes the authorization tables give resource instances and operations.
 */
public interface EngineManagerDAO {

    /**
     * The RESOURCES_AUTH index of the resource instance.
     */
    long getResourceInstanceIndex(FullyQualifiedResourceId resource)
            throws AuthorizationItemNotExist, SQLException, MultiDbConnectionPoolException;

    /**
     * The operations table indexes of the operations, in the same order.
     */
    long[] getOperationsIndexes(Operation[] operations) throws AuthorizationItemNotExist;
}
