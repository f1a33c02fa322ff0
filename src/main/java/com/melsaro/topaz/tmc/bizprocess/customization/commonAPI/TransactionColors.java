/*
 * Reads, in the constructor, all transaction colors of one customer and profile from
 * CUST_TRANSACTION_COLORS into a map that getTransactionColor then serves without further queries.
 * setTransactionColor is static and writes straight to the table, deleting the transaction's row
 * and inserting a new one only when a color is given, so instances built earlier keep the colors
 * they loaded. Both the load and the save log failures instead of throwing.
 */
package com.melsaro.topaz.tmc.bizprocess.customization.commonAPI;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import org.apache.log4j.Category;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The colors a customer assigned to the transactions of a profile in the Customization menu
 * (table CUST_TRANSACTION_COLORS in the management database). An instance loads the colors
 * of one profile once; setTransactionColor persists a single assignment.
 */
public class TransactionColors
{
    private static final Category CAT = Category.getInstance(TransactionColors.class.getName());

    static final String TABLE = "CUST_TRANSACTION_COLORS";

    private static final String SELECT_SQL = "SELECT TRANSACTION_ID, COLOR FROM " + TABLE
        + " WHERE CUSTOMER_ID = ? AND PROFILE_ID = ?";
    private static final String DELETE_SQL = "DELETE FROM " + TABLE
        + " WHERE CUSTOMER_ID = ? AND PROFILE_ID = ? AND TRANSACTION_ID = ?";
    private static final String INSERT_SQL = "INSERT INTO " + TABLE
        + " (CUSTOMER_ID, PROFILE_ID, TRANSACTION_ID, COLOR) VALUES (?, ?, ?, ?)";

    /**
     * Keyed by Integer transaction id with the String color as value; only the constructor fills
     * it, so it is never refreshed.
     */
    private final Map colors = new HashMap();

    public TransactionColors(int customerId, int profileId)
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            connection = DSUtil.getConnection(dbContext);
            statement = connection.prepareStatement(SELECT_SQL);
            statement.setInt(1, customerId);
            statement.setInt(2, profileId);
            resultSet = statement.executeQuery();
            // Were the table to hold two rows for one transaction, the later one read would
            // replace the earlier in the map; a NULL COLOR is stored as null and reads like no
            // assignment.
            while (resultSet.next())
                colors.put(new Integer(resultSet.getInt(1)), resultSet.getString(2));
        }
        catch (Exception e)
        {
            // Rows read before the failure stay in the map, so the instance may hold a partial set
            // of colors and the caller is not told.
            CAT.error("Failed to load transaction colors of profile " + profileId + " for customer " + customerId, e);
        }
        finally
        {
            DSUtil.closeNoException(resultSet);
            DSUtil.closeNoException(statement);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }

    /** Returns the color assigned to the transaction, or null when none is assigned. */
    public String getTransactionColor(int transactionId)
    {
        // The id is boxed the same way the constructor stored it, e.g. 7 finds the entry put under
        // new Integer(7).
        return (String) colors.get(new Integer(transactionId));
    }

    /** Stores the color of one transaction; a null or empty color removes the assignment. */
    public static void setTransactionColor(int customerId, int profileId, int transactionId, String color)
    {
        DbContext dbContext = TMCUtil.getManagementDbContext();
        Connection connection = null;
        PreparedStatement delete = null;
        PreparedStatement insert = null;
        try
        {
            connection = DSUtil.getConnection(dbContext);
            delete = connection.prepareStatement(DELETE_SQL);
            delete.setInt(1, customerId);
            delete.setInt(2, profileId);
            delete.setInt(3, transactionId);
            delete.executeUpdate();
            // Skipping the insert for null or "" turns the delete into a removal, e.g. color ""
            // for transaction 7 leaves no row for 7.
            if (color != null && color.length() > 0)
            {
                insert = connection.prepareStatement(INSERT_SQL);
                insert.setInt(1, customerId);
                insert.setInt(2, profileId);
                insert.setInt(3, transactionId);
                insert.setString(4, color);
                insert.executeUpdate();
            }
        }
        catch (Exception e)
        {
            // Failures are only logged; the caller cannot tell whether the color was saved.
            CAT.error("Failed to save color of transaction " + transactionId + " in profile " + profileId, e);
        }
        finally
        {
            DSUtil.closeNoException(delete);
            DSUtil.closeNoException(insert);
            if (connection != null)
                DSUtil.releaseConnection(dbContext, connection);
        }
    }
}
