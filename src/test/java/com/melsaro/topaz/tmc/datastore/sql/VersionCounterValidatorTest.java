/*
 * Checks that the SLM_DEF_COUNTER constant makes a validator whose string form names
 * GLB_TIME_PERIODS_DEF_COUNTER.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionCounterValidatorTest
{
    @Test
    public void slmCounterNamesARealCounter()
    {
        String validator = new VersionCounterValidator(VersionCounterValidator.SLM_DEF_COUNTER, 1).toString();

        assertTrue(validator, validator.contains(";counterName=GLB_TIME_PERIODS_DEF_COUNTER;"));
    }
}
