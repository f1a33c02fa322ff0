/*
 * Lazily created singleton that reads and writes a customer's stored Topaz version in the
 * CUSTOMERS table of the management database. The constructor fetches the logger and the
 * management database context once, and both methods use them. Each method builds a query, runs it
 * through a QueryExecutor on that context, and recycles the query and the executor in a finally
 * block. getCustomerValue returns the customer's name and version, or null when no row matches the
 * id; updateCustomerVersion overwrites the stored version.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.helpers;

import com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.valueobj.CustomerValue;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazVersion;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Reads and updates the Topaz version stored for a customer <br>
 *
 */
public class CustomerVersionHelper
{
    /** should be used to access the management db */
    private DbContext mngContext = null;

    /** Logger */
    private Category category = null;

    /**
     * The single shared instance, created on the first getInstance call; getInstance is
     * synchronized so concurrent first calls still build only one.
     */
    private static CustomerVersionHelper ourInstance;

    //// static methods

    public static synchronized CustomerVersionHelper getInstance()
    {
        if (ourInstance == null)
            ourInstance = new CustomerVersionHelper();
        return ourInstance;
    }		

    ////////////////////////////////////////////////////////////////////
    //////////          Helper stuff
    ////////////////////////////////////////////////////////////////////	

    private Field getCustomerVersionField()
    {
        // The version column is built from its name, and that same name is used to read the value
        // back from the result set, so the select and the read stay in step.
        return new Field("C_CUSTOMER_VERSION", DBScheme.MngObj.CUSTOMERS);
    }

    public synchronized CustomerValue getCustomerValue(int id) throws SQLException
    {
        SelectQuery select = DatabaseQueryFactory.createSelect("CUSTOMERS");
        select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME);
        select.addField(getCustomerVersionField());
        select.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, id);

        QueryExecutor exec = QueryExecutorFactory.create(mngContext, select);
        category.debug(new StringBuffer().append("ready to perform ").append(exec.getQueryString()).toString());
        try
        {
            ResultSet rs = exec.executeAndGetResultSet();
            // Only the first matching row is read; when no customer has this id the method returns
            // null rather than throwing.
            if (!rs.next())
            {
                category.debug(new StringBuffer().append("did not find a customer with id=").append(id).toString());
                return null;
            }

            category.debug("customer found");
            String custName = rs.getString("C_CUST_NAME");
            String topazVersion = rs.getString(getCustomerVersionField().getName());
            return new CustomerValue(id, custName, topazVersion);
        }
        finally
        {
            DSUtil.recycle(select);
            // Runs on every exit, including the null return and a failed query, so the query and
            // the executor are always recycled.
            DSUtil.recycle(exec, category);
        }		
    }

    public void updateCustomerVersion(int id, TopazVersion version) throws SQLException
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate("CUSTOMERS");
        update.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, id);
        // The version is stored as its toString form, which is the string getCustomerValue later
        // reads back.
        update.addFieldValue(getCustomerVersionField(), version.toString());

        QueryExecutor exec = QueryExecutorFactory.create(mngContext, update);
        try
        {
            exec.execute();
        }
        finally
        {
            DSUtil.recycle(update);
            DSUtil.recycle(exec, category);
        }
    }

    /**
     *	private CTOR
     */	
    private CustomerVersionHelper()
    {
        // The logger is created first because the management context lookup is given it.
        category = Log4jCategoryFactory.getInstance(getClass());
        mngContext = TMCUtil.getManagementDbContext(category);		
    }

}
