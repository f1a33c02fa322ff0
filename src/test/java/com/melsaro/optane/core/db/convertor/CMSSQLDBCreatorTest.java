/*
 * Checks that the MS SQL creator, built with a null argument, renders a JDBC BIGINT column with
 * precision 19 and scale 0 as BIGINT.
 */
package com.melsaro.optane.core.db.convertor;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import org.junit.Test;

public class CMSSQLDBCreatorTest
{
    @Test
    public void bigintColumnIsCreatedAsBigint() throws Exception
    {
        assertEquals("BIGINT", new CMSSQLDBCreator(null).printType((short) Types.BIGINT, "-5", 19, 0));
    }
}
