/*
 * Builds select queries from DBScheme fields, using In conditions, a Max aggregate, and GROUP BY
 * with HAVING, and checks the SQL that toDB renders for MS SQL or Oracle. render collapses each
 * run of whitespace to one space and trims the ends, so the checks see the SQL as a single line
 * however toDB breaks it.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.util.DatabaseProducts;

import org.junit.Test;

/**
 * Builds management queries the way the business processes do (DBScheme fields, the IN
 * condition, aggregates) and checks the SQL the query classes render.
 */
public class SelectQueryInConditionTest
{
    private static String render(SelectQuery select, int databaseProduct)
    {
        // For example, a line break followed by indentation between SELECT H_ID and FROM HOSTS
        // becomes one space, which is the form the contains and startsWith checks compare against.
        return select.toDB(new StringBuffer(), databaseProduct).toString().replaceAll("\\s+", " ").trim();
    }

    @Test
    public void inConditionAddsItsTableAndListsTheValues()
    {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
        // No table is added here, so the FROM HOSTS checked below has to come from the IN
        // condition's column.
        select.addCondition(new In(DBScheme.MngObj.HOSTS_cols.H_LOCID, new int[] { 3, 5 }));

        String sql = render(select, DatabaseProducts.MS_SQL);

        assertTrue(sql, sql.startsWith("SELECT"));
        assertTrue(sql, sql.contains("FROM HOSTS"));
        assertTrue(sql, sql.contains("H_LOCID IN (3, 5)"));
    }

    @Test
    public void negatedInOverSubQueryRendersNotIn()
    {
        SelectQuery inner = DatabaseQueryFactory.createSelect();
        inner.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);

        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
        Condition in = new In(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID, inner);
        // setPositive(false) negates the condition, which renders as NOT IN before the sub-select.
        in.setPositive(false);
        select.addCondition(in);

        String sql = render(select, DatabaseProducts.ORACLE);

        assertTrue(sql, sql.contains("PROFILE_ID NOT IN (SELECT"));
        assertTrue(sql, sql.contains("FROM SESSIONS"));
    }

    @Test
    public void stringValuesAreQuotedWithTheirQuotesDoubled()
    {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);
        select.addCondition(new In(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, new String[] { "a", "it's" }));

        String sql = render(select, DatabaseProducts.MS_SQL);

        // The single quote in it's is doubled inside the literal, as SQL string literals require.
        assertTrue(sql, sql.contains("SYS_NAME IN ('a', 'it''s')"));
    }

    @Test
    public void aggregateKeepsItsAlias()
    {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addFunction(new Max(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, "MAX_ID"));
        // The table is added explicitly, and the expected text starts at index 0 with the function
        // qualified by its table and followed by the alias.
        select.addTable(DBScheme.MngObj.CUSTOMERS);

        String sql = render(select, DatabaseProducts.MS_SQL);

        assertEquals(sql, 0, sql.indexOf("SELECT MAX(CUSTOMERS.C_CUST_ID) MAX_ID"));
    }

    @Test
    public void havingConditionIsRenderedAfterGroupBy()
    {
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
        select.groupBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
        // The HAVING condition compares a Count over the grouped column with the long value 1,
        // which renders as plain 1.
        select.having().add(new ConditionImpl(new Count(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME), Condition.GT, 1L));

        String sql = render(select, DatabaseProducts.MS_SQL);

        assertTrue(sql, sql.endsWith("HAVING COUNT(RECIPIENTS.RECP_NAME) > 1"));
    }
}
