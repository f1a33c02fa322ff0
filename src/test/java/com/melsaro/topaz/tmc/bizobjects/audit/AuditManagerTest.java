/*
 * Writes one settings audit item carrying a text unique to this run, reads it back through
 * AuditManager.getAuditedItems filtered on the operation-description column, and checks that
 * exactly one item with that text returns. The finally block deletes every SLA_LOG row with that
 * description from the management database, so the row is removed whether the assertions pass or
 * fail.
 */
package com.melsaro.topaz.tmc.bizobjects.audit;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.util.List;

import org.junit.Test;

public class AuditManagerTest
{
    @Test
    public void itemsAreReadWithoutASkipValue() throws Exception
    {
        // System.nanoTime makes the text differ between runs, so the equality filter and the
        // cleanup delete touch only this run's row.
        String text = "AuditManagerTest." + System.nanoTime();
        AuditManager.writeAudit(new SettingsAuditItem(text, 1, 1, 1));
        try
        {
            WhereClauseImpl where = new WhereClauseImpl();
            where.add(new ConditionImpl(DBScheme.MngObj.SLA_LOG_cols.LOG_OPERATION_DESCRIPTION, Condition.EQ, text));
            // The last two arguments are passed as null, which is the case this test exercises.
            List items = AuditManager.getAuditedItems(new SettingsAuditItem(), where, null, null);
            assertEquals(1, items.size());
            assertEquals(text, ((AuditItem) items.get(0)).getAuditText());
        }
        finally
        {
            DeleteQuery delete = DatabaseQueryFactory.createDelete(DBScheme.MngObj.SLA_LOG.getName());
            delete.addCondition(DBScheme.MngObj.SLA_LOG_cols.LOG_OPERATION_DESCRIPTION, Condition.EQ, text);
            QueryExecutor deleter = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), delete);
            deleter.execute();
            DSUtil.recycle(deleter);
        }
    }
}
