/*
 * Singleton helper over the USERS and CUSTOMERS_USERS tables of the management database. It lists
 * and counts user ids, checks whether each user already has a CUSTOMERS_USERS row, and stores
 * customer/user links. A link is inserted only when its user has no row yet. Each query is built
 * through the datastore query API and run on the shared management context. Every executor and
 * query is recycled in a finally block, so resources are released even when SQL fails.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.helpers;

import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.valueobj.CustomersUsersValue;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public class CustomersUsersHelper
{
    /** should be used to access the management db */
    private DbContext mngContext = null;

    /** Logger */
    private Category category = null;

    /**
     * The single shared instance, created lazily under the synchronized getInstance.
     */
    private static CustomersUsersHelper ourInstance;

    //// static methods

    public static synchronized CustomersUsersHelper getInstance()
    {
        if (ourInstance == null)
            ourInstance = new CustomersUsersHelper();
        return ourInstance;
    }
    ////////////////////////////////////////////////////////////////////
    //////////          Helper stuff
    ////////////////////////////////////////////////////////////////////	
    /**
     *	private CTOR
     */
    private CustomersUsersHelper()
    {
        category = Log4jCategoryFactory.getInstance(getClass());
        mngContext = TMCUtil.getManagementDbContext(category);
    }
    /** 
     * get the user ids <br>
     * 
     * @return int[]
     **/
    public synchronized int[] getUsersIdList() throws SQLException
    {
        // The count is only the list's starting capacity. The array size comes from the rows
        // actually read, so a user added or removed between the two queries does not break the
        // result.
        int size = getUsersCount();
        ArrayList alUsers = new ArrayList(size);
        SelectQuery select = DatabaseQueryFactory.createSelect("USERS");
        select.addField(DBScheme.MngObj.USERS_cols.USER_ID);
        QueryExecutor exec = QueryExecutorFactory.create(this.mngContext, select);
        this.category.debug(new StringBuffer().append("Ready to execute ").append(exec.getQueryString()).toString());
        try
        {
            ResultSet results = exec.executeAndGetResultSet();
            while (results.next())
            {
                // Column 1 is USER_ID, the only selected field.
                int userId = results.getInt(1);
                alUsers.add(new Integer(userId));
            }
        }

        finally
        {
            DSUtil.recycle(exec, category);
            DSUtil.recycle(select);
        }
        size = alUsers.size();
        int[] users = new int[size];
        // Unboxes the collected Integers in row order; for example, rows 7 and 9 give {7, 9}.
        for (int i = 0; i < size; i++)
            users[i] = ((Integer)alUsers.get(i)).intValue();
        return users;
    }	

    private int getUsersCount() throws SQLException
    {
        int size = 0;
        SelectQuery selectQuery = DatabaseQueryFactory.createSelect("USERS");
        selectQuery.addFunction(new Count(DBScheme.MngObj.USERS_cols.USER_ID));
        QueryExecutor exec = QueryExecutorFactory.create(this.mngContext, selectQuery);
        this.category.debug(new StringBuffer().append("Ready to execute ").append(exec.getQueryString()).toString());
        try
        {
            ResultSet results = exec.executeAndGetResultSet();
            // A COUNT query yields one row; if none comes back, the size stays 0.
            if (results.next())
            {
                size = results.getInt(1);
            }
        }
        finally
        {
            DSUtil.recycle(exec, category);
            DSUtil.recycle(selectQuery);
        }
        return size;
    }
    /**
     * Keyed on user id alone: if the user already has any CUSTOMERS_USERS row, even for another
     * customer, nothing is inserted. For example, with user 5 already linked to customer 1,
     * storing customer 2 with user 5 does nothing.
     */
    private void store(CustomersUsersValue customerUsersValue) throws SQLException
    {
        SelectQuery selectQuery = DatabaseQueryFactory.createSelect("CUSTOMERS_USERS");
        selectQuery.addFunction(new Count(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID));
        selectQuery.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, Condition.EQ, customerUsersValue.getUserId());
        QueryExecutor exec = QueryExecutorFactory.create(this.mngContext, selectQuery);
        this.category.debug(new StringBuffer().append("Ready to execute ").append(exec.getQueryString()).toString());
        try
        {
            ResultSet results = exec.executeAndGetResultSet();
            if (results.next())
            {
                int count = results.getInt(1);
                if (count == 0)
                    insert(customerUsersValue);
            }
        }
        finally
        {
            DSUtil.recycle(exec, category);
            DSUtil.recycle(selectQuery);
        }
    }
    /**
     * Writes one customer-id/user-id pair. It is reached only from store, after the count for that
     * user came back zero.
     */
    private void insert(CustomersUsersValue customerUsersValue) throws SQLException
    {
        InsertQuery insertQuery = DatabaseQueryFactory.createInsert("CUSTOMERS_USERS");
        insertQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID, customerUsersValue.getCustomerId());
        insertQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, customerUsersValue.getUserId());
        QueryExecutor exec = QueryExecutorFactory.create(this.mngContext, insertQuery);
        this.category.debug(new StringBuffer().append("Ready to execute ").append(exec.getQueryString()).toString());
        try
        {
            exec.execute();
        }
        finally
        {
            DSUtil.recycle(exec, category);
            DSUtil.recycle(insertQuery);
        }
    }
    /**
     * Stores the entries in array order. An SQLException stops the loop, and entries stored before
     * it stay in the table; an empty array does nothing.
     */
    public void store(CustomersUsersValue[] list) throws SQLException
    {
        for (int i = 0; i < list.length; i++)
            store(list[i]);
    }	

    /**
     * Public access to the private USERS count.
     */
    public int getNumberOfUsers() throws SQLException
    {
        return getUsersCount(); 
    }

    /**
     * Runs one count query per user and returns false at the first user with no row; with no users
     * at all it returns true.
     */
    public boolean areAllUsersInCustomersUsers() throws SQLException
    {
        int[] list = getUsersIdList();
        for (int i = 0; i < list.length; i++)
        {
            if (!isUserInCustomersUsers(list[i]))
                return false; 
        }
        return true;
    }

    /**
     * Returns false only when the count is zero; if the count query returns no row, the result is
     * true.
     */
    public boolean isUserInCustomersUsers(int id) throws SQLException
    {
        SelectQuery selectQuery = DatabaseQueryFactory.createSelect("CUSTOMERS_USERS");
        selectQuery.addFunction(new Count(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID));
        selectQuery.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, Condition.EQ, id);
        QueryExecutor exec = QueryExecutorFactory.create(this.mngContext, selectQuery);
        try
        {
            ResultSet results = exec.executeAndGetResultSet();
            if (results.next())
            {
                int count = results.getInt(1);
                if (count == 0)
                    return false;
            }
        }
        finally
        {
            DSUtil.recycle(exec, this.category);
            DSUtil.recycle(selectQuery);
        }
        return true;
    }

}
