/*
 * Puts one entry under HAMTest and one under HAMTestLonger, whose name begins with the first.
 * Listing HAMTest must then return only its own key and value.
 */
package com.melsaro.topaz.tmc.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class HAMMapOverSystemTableTest
{
    @Test
    public void aCategoryDoesNotTakeTheKeysOfALongerCategoryName() throws Exception
    {
        HAMMapOverSystemTable map = new HAMMapOverSystemTable();
        map.put("HAMTest", "k1", "v1");
        map.put("HAMTestLonger", "k2", "v2");
        try
        {
            assertEquals(Collections.singletonList("k1"), map.getAllKeys("HAMTest"));
            assertEquals(Collections.singletonList("v1"), map.getAllValues("HAMTest"));
        }
        finally
        {
            // Both entries are removed even if an assertion fails, so the shared table is left as
            // it was found.
            map.remove("HAMTest", "k1");
            map.remove("HAMTestLonger", "k2");
        }
    }
}
