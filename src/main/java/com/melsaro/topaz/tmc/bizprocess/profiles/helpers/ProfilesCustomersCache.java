/*
 * Keeps one process-wide map from profile id to customer id, shared by all callers through static
 * methods; a profile that was never set returns null.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProfilesCustomersCache {
    private static Map cache = Collections.synchronizedMap(new HashMap());

    public static Integer getCustomerForProfile(Integer profileId) {
        Integer result = (Integer) cache.get(profileId);
        return result;
    }

    /**
     * Setting the same profile again replaces its earlier customer id.
     */
    public static void setProfileCustomer(Integer profileId, Integer customerId) {
        cache.put(profileId, customerId);
    }
}
