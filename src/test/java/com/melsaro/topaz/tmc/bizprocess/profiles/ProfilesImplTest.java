package com.melsaro.topaz.tmc.bizprocess.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.bizprocess.profiles.helpers.ProfilesCustomersCache;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

import java.util.Map;

import org.junit.Test;

public class ProfilesImplTest
{
    /**
     * Profiles whose customer is already cached are mapped from the cache, without the store.
     */
    @Test
    public void mapsCachedProfilesToTheirCustomers() throws Exception
    {
        // ProfilesCustomersCache is static, so these entries stay in place for later tests in the
        // same JVM.
        ProfilesCustomersCache.setProfileCustomer(new Integer(90001), new Integer(7));
        ProfilesCustomersCache.setProfileCustomer(new Integer(90002), new Integer(8));

        TMCMapResponse resp = new ProfilesImpl().getProfilesToCustomersMapping(new int[] {90001, 90002});

        assertTrue(resp.isSuccess());
        Map mapping = resp.getMap();
        // Only the two requested profile ids are mapped.
        assertEquals(2, mapping.size());
        assertEquals(new Integer(7), mapping.get(new Integer(90001)));
        assertEquals(new Integer(8), mapping.get(new Integer(90002)));
    }

    /**
     * A dimensions request that is not a valid XDR dimensions_request is answered with a failure.
     */
    @Test
    public void rejectsATruncatedDimensionsRequest() throws Exception
    {
        // announces three dimension ids but carries none
        byte[] truncated = {0, 0, 0, 3};

        TMCByteArrayResponse resp = new ProfilesImpl().getXDRProfilesDimensions(truncated);

        assertTrue(resp.isFailure());
        // The description is also the assertion message, so a failure prints what the call
        // reported.
        assertTrue(resp.getDescription(), resp.getDescription().indexOf("XDR") >= 0);
    }
}
