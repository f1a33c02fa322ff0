/*
 * Loads a partition manager catalog from the PM_PARTITIONS table of the database named by the
 * given context. getPMCatalogObj borrows a pooled connection and runs one fixed query. It files
 * each row as a PMPartitionContainer under its table name, and hands the connection back in
 * finally. Failures are logged and rethrown as RemoteException; remove has nothing to release.
 */
package com.melsaro.topaz.tmc.bizprocess.pmanager;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.pmanager.catalog.PMCatalog;
import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.pmanager.containers.PMPartitionState;

import org.apache.log4j.Category;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Reads the partition catalog of a database from its PM_PARTITIONS table: one row per
 * partition with its table, name, time range (milliseconds) and state ("active" or "purged").
 */
public class PManagerImpl implements PManagerTBP
{
    private static final Category CAT = Category.getInstance(PManagerImpl.class.getName());

    private static final String CATALOG_SQL =
        "SELECT PM_TABLE_NAME, PM_PARTITION_NAME, PM_START_TIME, PM_END_TIME, PM_STATE FROM PM_PARTITIONS";

    public PMCatalog getPMCatalogObj(DbContext dbContext) throws RemoteException
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            connection = ConnectionManager.getConnection(dbContext);
            statement = connection.prepareStatement(CATALOG_SQL);
            resultSet = statement.executeQuery();
            PMCatalog catalog = new PMCatalog();
            while (resultSet.next())
            {
                // Only a state equal to PURGED's text, ignoring case, counts as purged; any other
                // value, including null, becomes ACTIVE.
                PMPartitionState state = PMPartitionState.PURGED.toString().equalsIgnoreCase(resultSet.getString(5))
                    ? PMPartitionState.PURGED : PMPartitionState.ACTIVE;
                // Columns are read by position in CATALOG_SQL order: 1 table, 2 partition name, 3
                // and 4 start and end times, 5 state. Reordering the SELECT changes this mapping.
                catalog.addPartition(resultSet.getString(1),
                    new PMPartitionContainer(resultSet.getString(2), resultSet.getLong(3), resultSet.getLong(4), state));
            }
            return catalog;
        }
        catch (Exception e)
        {
            // Every exception, whether SQL or from the catalog classes, reaches the caller only as
            // a RemoteException carrying the cause.
            CAT.error("Failed to load the partition catalog of " + dbContext, e);
            throw new RemoteException("Failed to load the partition catalog", e);
        }
        finally
        {
            // Close failures are only logged, so they neither replace the result nor skip the
            // connection release below.
            try
            {
                if (resultSet != null)
                    resultSet.close();
                if (statement != null)
                    statement.close();
            }
            catch (Exception e)
            {
                CAT.warn("Failed to close partition catalog statement", e);
            }
            // connection stays null when getConnection failed, and then there is nothing to
            // release.
            if (connection != null)
                ConnectionManager.releaseConnection(dbContext, connection);
        }
    }

    /** Holds no resources between calls: every call takes and releases its own connection. */
    public void remove()
    {
    }
}
