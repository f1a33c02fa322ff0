package com.melsaro.topaz.security.authorization.engine.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The next id keeps its last segment five digits wide, also where the number gains a digit.
 */
public class TopazEngineUtilsTest {

    @Test
    public void nextIdAfterNineHundredNinetyNineIsPaddedToFiveDigits() {
        assertEquals(".00002.00042.", TopazEngineUtils.getNextId(".00002.00041."));
        // 999 + 1 = 1000 has four digits and is padded to 01000. The earlier segment stays
        // unchanged.
        assertEquals(".00002.01000.", TopazEngineUtils.getNextId(".00002.00999."));
    }
}
