/*
 * Checks that a clone of ASCENDING keeps its ordering value 0 and that swapping the clone gives
 * the DESCENDING constant itself.
 */
package com.melsaro.topaz.site.prism.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SortDirectionTest {

    @Test
    public void cloneOfAscendingStaysAscending() {
        SortDirection copy = (SortDirection) SortDirection.ASCENDING.clone();
        assertEquals(0, copy.toOapiOrder());
        assertSame(SortDirection.DESCENDING, SortDirection.swap(copy));
    }
}
