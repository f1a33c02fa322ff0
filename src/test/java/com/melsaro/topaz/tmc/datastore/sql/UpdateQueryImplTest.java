/*
 * Renders an UPDATE once and then adds a condition through where(). The test checks that the
 * second rendering shows the new condition and does not simply repeat the first result.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.util.DatabaseProducts;

import org.junit.Test;

/**
 * Checks the SQL an UPDATE query renders after it has been changed.
 */
public class UpdateQueryImplTest
{
    @Test
    public void conditionAddedThroughWhereAfterRenderingIsRendered()
    {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.MngObj.CUSTOMERS);
        update.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME, "x");
        // This first rendering happens before any condition exists, and its result is discarded.
        update.getSql(DatabaseProducts.MS_SQL);

        update.where().add(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, 7));
        String sql = update.getSql(DatabaseProducts.MS_SQL);

        assertTrue(sql, sql.contains("WHERE CUSTOMERS.C_CUST_ID = 7"));
    }
}
