/*
 * Contract for per-sample-type adapters: build a wrapper with the starting filter map, narrow it
 * from each DNF rule's selectors, and report whether a filter list is too long for a given field.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFRule;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;

import java.util.Map;

public interface DSSampleTypeAdapter {

    public DSSampleTypeWrapper createEmptyWrapper(String sampleType, BLECustomerContext context);
    
    public void fillSampleWrapperByRule(BLECustomerContext context, DSSampleTypeWrapper sampleTypeWrapper, DNFRule rule, Map profileId2Name);

    public boolean isTooLongList(String fieldName, int size, BLECustomerContext context);

}
