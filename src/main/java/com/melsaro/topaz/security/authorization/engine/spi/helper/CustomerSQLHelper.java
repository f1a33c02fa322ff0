/*
 * Reads customer rows from the CUSTOMERS table and turns each into a Customer under
 * Enterprise.getEnterprise(), keyed by a ResourceId built from the customer id's decimal text.
 * Every public method borrows a connection for the shared dbCtx, runs one prepared query, and in
 * its finally block closes the statement and then releases the connection, on success and on
 * SQLException alike. The id-list lookup uses replaceStatement to expand a "[?]" marker into one
 * parameter marker per id before the statement is prepared.
 */
package com.melsaro.topaz.security.authorization.engine.spi.helper;

import com.melsaro.infra.config.legacy.utils.DbContext;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool.MultiDbConnectionPoolException;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CustomerSQLHelper
{

    /**
     * Resolved once when the class loads and shared by every method; the same context is passed
     * both when borrowing and when releasing a connection.
     */
    private static final DbContext dbCtx = TMCUtils.getManagementContext();

    /**
     * Returns null when no row matches, so callers must check for null rather than expect an
     * exception for an unknown id.
     */
    public static Customer getCustomer(int id)
            throws SQLException, MultiDbConnectionPoolException
    {
        Connection connection = MultiDbConnectionPool.getConnection_singleton(dbCtx);
        PreparedStatement preparedStatement = null;
        try
        {
            String staement = "SELECT C_CUST_NAME FROM CUSTOMERS WHERE C_CUST_ID = ?";
            preparedStatement = connection.prepareStatement(staement);
            preparedStatement.setInt(1, id);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                String name = resultSet.getString(1);
                // Appending the int to an empty buffer yields its plain decimal text, e.g. id 42
                // gives the key "42"; only the first row is read, so any further row with the same
                // id is ignored.
                Customer customer = new Customer(Enterprise.getEnterprise(), new ResourceId(
                        (new StringBuffer()).append("").append(id).toString(),
                        Customer.getName()), name);
                return customer;
            } else
            {
                return null;
            }
        } finally
        {
            DbHelper.close(preparedStatement);
            MultiDbConnectionPool.releaseConnection_singleton(dbCtx, connection);
        }
    }

    /**
     * Returns the COUNT value, or -1 when the query yields no row, so -1 stays distinct from 0,
     * which means an empty table.
     */
    public static int getCustomerCount()
            throws SQLException, MultiDbConnectionPoolException
    {
        Connection connection = MultiDbConnectionPool.getConnection_singleton(dbCtx);
        PreparedStatement preparedStatement = null;
        try
        {
            String statement = "SELECT COUNT(C_CUST_ID) FROM CUSTOMERS";
            preparedStatement = connection.prepareStatement(statement);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                int x = resultSet.getInt(1);
                return x;
            } else
            {
                return -1;
            }
        } finally
        {
            DbHelper.close(preparedStatement);
            MultiDbConnectionPool.releaseConnection_singleton(dbCtx, connection);
        }
    }

    /**
     * Builds one Customer per row in the order the database returns them; an empty table gives an
     * empty list, never null.
     */
    public static ArrayList getCustomers()
            throws MultiDbConnectionPoolException, SQLException
    {
        Connection connection = MultiDbConnectionPool.getConnection_singleton(dbCtx);
        PreparedStatement preparedStatement = null;
        try
        {
            String statement = "SELECT C_CUST_ID, C_CUST_NAME FROM CUSTOMERS";
            preparedStatement = connection.prepareStatement(statement);
            ResultSet resultSet = preparedStatement.executeQuery();
            ArrayList arrayList = new ArrayList();
            while (resultSet.next()) 
            {
                int x = resultSet.getInt(1);
                String name = resultSet.getString(2);
                Customer customer = new Customer(Enterprise.getEnterprise(), new ResourceId(
                        (new StringBuffer()).append("").append(x).toString(), Customer.getName()), name);
                arrayList.add(customer);
            }
            return arrayList;
        } finally
        {
            DbHelper.close(preparedStatement);
            MultiDbConnectionPool.releaseConnection_singleton(dbCtx, connection);
        }
    }

    /**
     * Ids with no matching row are simply absent from the result, and the list follows the
     * database's row order rather than the array's.
     */
    public static ArrayList getCustomers(Integer[] customerIDs)
            throws MultiDbConnectionPoolException, SQLException
    {
        Connection connection = MultiDbConnectionPool.getConnection_singleton(dbCtx);
        PreparedStatement preparedStatement = null;
        try
        {
            String statemen1 = "SELECT C_CUST_ID, C_CUST_NAME FROM CUSTOMERS WHERE C_CUST_ID IN ([?])";
            // The marker must be expanded before prepareStatement because one JDBC parameter holds
            // one value, not a list; for ids {7, 9, 12} the clause becomes IN (?,?,?).
            String statement = replaceStatement(statemen1, customerIDs.length);
            preparedStatement = connection.prepareStatement(statement);
            for (int i = 1; i <= customerIDs.length; i++)
            {
                // JDBC parameter indexes start at 1 while the array starts at 0, hence i - 1; a
                // null element fails here when the Integer is unboxed for setInt.
                preparedStatement.setInt(i, customerIDs[i - 1]);
            }

            ResultSet resultSet = preparedStatement.executeQuery();
            ArrayList arrayList = new ArrayList();
            while (resultSet.next()) 
            {
                int x = resultSet.getInt(1);
                String name = resultSet.getString(2);
                Customer customer = new Customer(Enterprise.getEnterprise(), new ResourceId(
                        (new StringBuffer()).append("").append(x).toString(), Customer.getName()), name);
                arrayList.add(customer);
            }
            return arrayList;
        } finally
        {
            DbHelper.close(preparedStatement);
            MultiDbConnectionPool.releaseConnection_singleton(dbCtx, connection);
        }
    }

    // Replaces the first "[?]" marker with the given number of comma-separated parameter markers.
    private static String replaceStatement(String selectRtcResourceParentIndexes, int length)
    {
        StringBuffer buff = new StringBuffer(selectRtcResourceParentIndexes);
        // indexOf finds only the first marker, so the input must contain "[?]"; with none, start
        // is -1 and replace throws StringIndexOutOfBoundsException, and end = start + 3 spans
        // exactly the marker's three characters.
        int start = buff.indexOf("[?]");
        int end = start + 3;
        StringBuffer questionMarks = new StringBuffer();
        // Builds length markers joined by commas, e.g. length 3 gives "?,?,?"; length 0 leaves it
        // empty, so the marker is removed with nothing put in its place.
        for (int i = 0; i < length; i++)
        {
            if (i > 0)
            {
                questionMarks.append(",");
            }
            questionMarks.append("?");
        }

        buff = buff.replace(start, end, questionMarks.toString());
        String ret = buff.toString();
        return ret;
    }

}
