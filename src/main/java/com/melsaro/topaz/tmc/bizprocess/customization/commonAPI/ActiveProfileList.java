/*
 * Keeps an ordered list of profile ids per customer and user in CUST_ACTIVE_PROFILE_LIST, one row
 * per entry with its index in POSITION. The reader returns the ids in POSITION order; the writer
 * deletes every row of the pair and inserts the list anew. Both methods let database exceptions
 * reach the caller.
 */
package com.melsaro.topaz.tmc.bizprocess.customization.commonAPI;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores, per customer and user, the ordered list of selected (active) profile ids
 * (table CUST_ACTIVE_PROFILE_LIST in the management database).
 */
public class ActiveProfileList
{
    static final String TABLE = "CUST_ACTIVE_PROFILE_LIST";

    private static final String SELECT_SQL = "SELECT PROFILE_ID FROM " + TABLE
        + " WHERE CUSTOMER_ID = ? AND USER_ID = ? ORDER BY POSITION";
    private static final String DELETE_SQL = "DELETE FROM " + TABLE
        + " WHERE CUSTOMER_ID = ? AND USER_ID = ?";
    private static final String INSERT_SQL = "INSERT INTO " + TABLE
        + " (CUSTOMER_ID, USER_ID, POSITION, PROFILE_ID) VALUES (?, ?, ?, ?)";

    /** Returns the stored profile ids (Integer) in their stored order; empty when none is stored. */
    public static ArrayList getProfileSelection(int customerId, int userId) throws Exception
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = DSUtil.getConnection(dbContext);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        ArrayList result = new ArrayList();
        try
        {
            statement = connection.prepareStatement(SELECT_SQL);
            statement.setInt(1, customerId);
            statement.setInt(2, userId);
            resultSet = statement.executeQuery();
            while (resultSet.next())
                result.add(new Integer(resultSet.getInt(1)));
            return result;
        }
        finally
        {
            DSUtil.closeNoException(resultSet);
            DSUtil.closeNoException(statement);
            DSUtil.releaseConnection(dbContext, connection);
        }
    }

    /** Replaces the stored list with the given profile ids (Integer or String values). */
    public static void setProfileSelection(int customerId, int userId, List profileIds) throws Exception
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = DSUtil.getConnection(dbContext);
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try
        {
            delete = connection.prepareStatement(DELETE_SQL);
            delete.setInt(1, customerId);
            delete.setInt(2, userId);
            // Clearing the whole pair first means an empty profileIds list leaves no rows, that
            // is, an empty selection.
            delete.executeUpdate();
            // One prepared insert is reused for every entry, rebinding all four parameters each
            // time.
            insert = connection.prepareStatement(INSERT_SQL);
            for (int position = 0; position < profileIds.size(); position++)
            {
                insert.setInt(1, customerId);
                insert.setInt(2, userId);
                // The list index becomes POSITION, e.g. ["12", 7] stores (0, 12) and (1, 7), and
                // ORDER BY POSITION gives them back in that order.
                insert.setInt(3, position);
                // Values pass through String.valueOf so Integer and String entries both parse; a
                // null entry becomes "null" and, like any non-numeric text, throws
                // NumberFormatException after the delete and earlier inserts have run.
                insert.setInt(4, Integer.parseInt(String.valueOf(profileIds.get(position))));
                insert.executeUpdate();
            }
        }
        finally
        {
            DSUtil.closeNoException(delete);
            DSUtil.closeNoException(insert);
            DSUtil.releaseConnection(dbContext, connection);
        }
    }
}
