/*
 * Reads the indexes the authorization tables give resource instances and operations.
 * getResourceInstanceIndex turns the resource type into its metadata index, looks up the
 * RESOURCES_AUTH row by that index and the instance id over a pooled management-database
 * connection, then closes the result set and statement and releases the connection in a finally
 * block. getOperationsIndexes gets each operation's index through the EngineRDBMS cache and does
 * not query here.
 */
package com.melsaro.topaz.security.authorization.engine.businesslogic.manager;

import com.melsaro.infra.config.legacy.utils.DbContext;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.businesslogic.EngineRDBMS;
import com.melsaro.topaz.security.authorization.engine.businesslogic.OperationDO;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * EngineManagerDAO over the RESOURCES_AUTH table of the management database.
 */
class EngineManagerDAORDBMS implements EngineManagerDAO {

    /**
     * Matches on type and instance id only, not on RSA_PARENT_INDEX; when several rows match, the
     * first row the database returns is taken.
     */
    private static final String RESOURCE_INSTANCE_INDEX_QUERY =
            "SELECT RSA_INDEX FROM RESOURCES_AUTH WHERE RSA_TYPE_ID = ? AND RSA_INSTANCE_ID = ?";

    public long getResourceInstanceIndex(FullyQualifiedResourceId resource)
            throws AuthorizationItemNotExist, SQLException, MultiDbConnectionPoolException {
        ResourceId resourceId = resource.getResourceId();
        // Runs before any connection is taken, so an unknown resource type throws with nothing to
        // release.
        long typeIndex = MetaDataCache.getResourceTypeIndex(resourceId.getResourceType());
        // RSA_INSTANCE_ID is compared as text, so the id is turned into its string form.
        String instanceId = String.valueOf(resourceId.getId());
        DbContext dbContext = TMCUtils.getManagementContext();
        Connection connection = MultiDbConnectionPool.getConnection_singleton(dbContext);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(RESOURCE_INSTANCE_INDEX_QUERY);
            statement.setLong(1, typeIndex);
            statement.setString(2, instanceId);
            resultSet = statement.executeQuery();
            // A missing row is reported by exception, never as an index of 0.
            if (!resultSet.next()) {
                throw new AuthorizationItemNotExist("No resource instance " + instanceId + " of type "
                        + resourceId.getResourceType());
            }
            return resultSet.getLong(1);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            MultiDbConnectionPool.releaseConnection_singleton(dbContext, connection);
        }
    }

    /**
     * The result has the same length and order as the input, and an empty input gives an empty
     * array. The first unknown operation throws, and no partial array is returned.
     */
    public long[] getOperationsIndexes(Operation[] operations) throws AuthorizationItemNotExist {
        long[] indexes = new long[operations.length];
        for (int i = 0; i < operations.length; i++) {
            // EngineRDBMS keys its cache on "resourceType.operationName", so each operation is
            // looked up through MetaDataCache once, until that cache is dropped.
            indexes[i] = EngineRDBMS.getOperationIndex(new OperationDO(operations[i].getResourceTypeKey(),
                    operations[i].getAuthorizationSystemName()));
        }
        return indexes;
    }
}
