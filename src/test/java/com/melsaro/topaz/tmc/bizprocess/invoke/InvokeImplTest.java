package com.melsaro.topaz.tmc.bizprocess.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;

import java.util.Hashtable;

import org.junit.Test;

/**
 * API templates write generic functions as {Func(first;second)}; replaceGenericFuncs turns them
 * into the database's own SQL.
 */
public class InvokeImplTest
{
    @Test
    public void twoParameterFunctionBecomesWellFormedSql()
    {
        StringBuffer stmt = new StringBuffer("select {IfNull(PRICE;0)} from T");
        // Answers true when a generic function was replaced; for MS SQL, IfNull becomes ISNULL,
        // the braces go and ";" becomes ", ".
        assertTrue(new InvokeImpl().replaceGenericFuncs(new Hashtable(), stmt, DatabaseProducts.MS_SQL, 0));
        assertEquals("select ISNULL(PRICE, 0) from T", stmt.toString());
    }
}
