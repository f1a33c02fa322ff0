/*
 * Checks that an SLM counter validator built with 1 names GLB_TIME_PERIODS_DEF_COUNTER in its
 * string form.
 */
package com.melsaro.topaz.tmc.bizprocess.slm;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SLMCounterValidatorTest
{
    @Test
    public void checksTheCounterThatSlaEventChangesRaise()
    {
        String validator = new SLMCounterValidator(1).toString();

        assertTrue(validator, validator.contains(";counterName=GLB_TIME_PERIODS_DEF_COUNTER;"));
    }
}
