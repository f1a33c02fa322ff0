/*
 * Checks that RUMDBHelper.deleteApplication removes an application's transactions and keeps those
 * of another application on the same engine. The case inserts one RUM_APPLICATIONS row and two
 * RUM_TRANSACTIONS rows, all under an engine id of its own, calls the delete, and then reads back
 * the transaction names for that engine. The finally block deletes by engine id, from
 * RUM_TRANSACTIONS and then RUM_APPLICATIONS, whether or not the assertion holds. run and
 * transactionNames each create an executor on the management DbContext and recycle it in a finally
 * block.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * RUMDBHelper on the management database; the case works on an engine id of its own and removes
 * its rows afterwards.
 */
public class RUMDBHelperTest
{
    /**
     * The mask keeps the low 20 bits of nanoTime, 0 to 1048575, so the id falls between 1998951425
     * and 2000000000. The engineId + 1 used below is at most 2000000001, which stays within int
     * range.
     */
    private final int engineId = 2000000000 - (int) (System.nanoTime() & 0xFFFFF);

    @Test
    public void deletingAnApplicationKeepsTheTransactionsOfTheOthers() throws Exception
    {
        try
        {
            InsertQuery application = DatabaseQueryFactory.createInsert("RUM_APPLICATIONS");
            application.addFieldValue(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, engineId);
            application.addFieldValue(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, engineId);
            run(application);
            // Both transactions share this case's engine id, and only the application id differs:
            // engineId for checkout and engineId + 1 for search. No application row is inserted
            // for the second id.
            addTransaction(engineId, "checkout");
            addTransaction(engineId + 1, "search");
            RUMDBHelper.deleteApplication(null, engineId, engineId);
            // transactionNames selects by engine id only, so the list shows which of the two rows
            // survived the delete.
            assertEquals(Collections.singletonList("search"), transactionNames());
        }
        finally
        {
            DeleteQuery transactions = DatabaseQueryFactory.createDelete("RUM_TRANSACTIONS");
            transactions.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            run(transactions);
            DeleteQuery applications = DatabaseQueryFactory.createDelete("RUM_APPLICATIONS");
            applications.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, Condition.EQ, engineId);
            run(applications);
        }
    }

    private void addTransaction(int applicationId, String name) throws Exception
    {
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_TRANSACTIONS");
        insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, applicationId);
        insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, name);
        run(insert);
    }

    private List transactionNames() throws Exception
    {
        SelectQuery select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
        select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME);
        select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
        try
        {
            List names = new ArrayList();
            // Names are collected in result order, and with one row expected the order does not
            // affect the check.
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next())
            {
                names.add(rs.getString(1));
            }
            return names;
        }
        finally
        {
            DSUtil.recycle(exec);
        }
    }

    private static void run(DatabaseQuery query) throws Exception
    {
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
        try
        {
            exec.execute();
        }
        finally
        {
            DSUtil.recycle(exec);
        }
    }
}
