/*
 * Adapter for sample types that the factory does not match otherwise. The wrapper carries fixed
 * single-value filters for the sample type and customer name, and rules never change them.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFRule;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSSampleTypeAdapter4UDX implements DSSampleTypeAdapter {

    public DSSampleTypeWrapper createEmptyWrapper(String sampleType, BLECustomerContext context) {
        DSSampleTypeWrapper sampleTypeWrapper = null;
        Map filtersMap = new HashMap();
        // Each filter is its own one-element list: sampletype holds the sample type, and
        // customer_name holds the customer name from the context.
        List list = new ArrayList();
        list.add(sampleType);
        filtersMap.put("sampletype", list);
        list = new ArrayList();
        list.add(context.getCustomerName());
        filtersMap.put("customer_name", list);
        sampleTypeWrapper = new DSSampleTypeWrapper(context.getCustomerName(), sampleType, filtersMap);
        return sampleTypeWrapper;
    }

    /**
     * Rules add nothing here, so the filters stay as createEmptyWrapper built them.
     */
    public void fillSampleWrapperByRule(BLECustomerContext context, DSSampleTypeWrapper sampleTypeWrapper, DNFRule rule, Map profileId2Name) {
    }

    public boolean isTooLongList(String fieldName, int size, BLECustomerContext context) {
        return false;
    }
}
