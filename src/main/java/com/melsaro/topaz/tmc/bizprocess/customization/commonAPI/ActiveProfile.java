/*
 * Keeps one profile id per customer, user and profile type in CUST_ACTIVE_PROFILE of the
 * management database. getProfileSelection turns every failure into -1, so callers must read -1 as
 * nothing selected. setProfileSelection replaces the row by a delete followed by an insert on one
 * connection and lets exceptions reach the caller.
 */
package com.melsaro.topaz.tmc.bizprocess.customization.commonAPI;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stores, per customer and user, the last profile chosen for each profile type
 * (table CUST_ACTIVE_PROFILE in the management database).
 */
public class ActiveProfile
{
    static final String TABLE = "CUST_ACTIVE_PROFILE";

    /**
     * The three bound values follow the WHERE order customer, user, profile type, the same order
     * DELETE_SQL uses, so both statements address the same row.
     */
    private static final String SELECT_SQL = "SELECT PROFILE_ID FROM " + TABLE
        + " WHERE CUSTOMER_ID = ? AND USER_ID = ? AND PROFILE_TYPE = ?";
    private static final String DELETE_SQL = "DELETE FROM " + TABLE
        + " WHERE CUSTOMER_ID = ? AND USER_ID = ? AND PROFILE_TYPE = ?";
    private static final String INSERT_SQL = "INSERT INTO " + TABLE
        + " (CUSTOMER_ID, USER_ID, PROFILE_TYPE, PROFILE_ID) VALUES (?, ?, ?, ?)";

    /**
     * Returns the stored active profile id of the given type, or -1 when none is stored
     * or it could not be read.
     */
    public static int getProfileSelection(int customerId, int userId, int profileType)
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            // The connection is taken inside the try, so failing to get one also yields -1, and
            // the finally releases it only when it was obtained.
            connection = DSUtil.getConnection(dbContext);
            statement = connection.prepareStatement(SELECT_SQL);
            statement.setInt(1, customerId);
            statement.setInt(2, userId);
            statement.setInt(3, profileType);
            resultSet = statement.executeQuery();
            // Only the first matching row is read; with no row the answer is -1, which cannot be
            // told apart from a stored id of -1.
            return resultSet.next() ? resultSet.getInt(1) : -1;
        }
        catch (Exception e)
        {
            return -1;
        }
        finally
        {
            DSUtil.closeNoException(resultSet);
            DSUtil.closeNoException(statement);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }

    /** Replaces the stored active profile of the given type. */
    public static void setProfileSelection(int customerId, int userId, int profileType, int profileId) throws Exception
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        // Unlike the reader, the connection is taken before the try, so a failure here propagates
        // with nothing to release.
        Connection connection = DSUtil.getConnection(dbContext);
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try
        {
            delete = connection.prepareStatement(DELETE_SQL);
            delete.setInt(1, customerId);
            delete.setInt(2, userId);
            delete.setInt(3, profileType);
            // The old row goes first so the insert does not add a second selection for the same
            // key; if the insert then fails, the exception propagates after the delete has already
            // run.
            delete.executeUpdate();
            insert = connection.prepareStatement(INSERT_SQL);
            insert.setInt(1, customerId);
            insert.setInt(2, userId);
            insert.setInt(3, profileType);
            insert.setInt(4, profileId);
            insert.executeUpdate();
        }
        finally
        {
            DSUtil.closeNoException(delete);
            DSUtil.closeNoException(insert);
            DSUtil.releaseConnection(dbContext, connection);
        }
    }
}
