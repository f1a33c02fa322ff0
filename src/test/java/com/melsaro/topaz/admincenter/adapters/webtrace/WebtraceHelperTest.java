/*
 * Checks that deleting one destination from a host's web trace definitions keeps the host's policy
 * and enabled state. Before the tests the private static host-id map of the locations adapter is
 * filled by reflection, so the helper can look up the host without reading locations.
 */
package com.melsaro.topaz.admincenter.adapters.webtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melsaro.topaz.admincenter.adapters.LocationsAdapter;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class WebtraceHelperTest {

    /** The host ids the helper looks up, as the locations adapter holds them once read. */
    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void knownHosts() throws Exception {
        // The value put in must match the host id given to the definitions below.
        Field hostIds = LocationsAdapter.class.getDeclaredField("m_HostIds");
        hostIds.setAccessible(true);
        ((Map<Object, Object>) hostIds.get(null)).put("host1", Integer.valueOf(11));
    }

    @Test
    public void deletingADestinationKeepsThePolicyAndStateOfTheHost() throws Exception {
        // One definition for host id 11 holds two comma-separated destinations, a.com and b.com.
        WebTraceDefs current = new WebTraceDefs("host1", 11, 5, "a.com,b.com");
        current.setPolicy(2);
        current.setIsEnabled(false);

        // Removing a.com should leave a single definition for b.com that carries over policy 2 and
        // the disabled flag.
        WebTraceDefs[] defs = WebtraceHelper.deleteWebtrace("a.com", new WebTraceDefs[] {current}, 5);

        assertEquals(1, defs.length);
        assertEquals("b.com", defs[0].getDestination());
        assertEquals(2, defs[0].getPolicy());
        assertFalse(defs[0].getIsEnabled());
    }
}
