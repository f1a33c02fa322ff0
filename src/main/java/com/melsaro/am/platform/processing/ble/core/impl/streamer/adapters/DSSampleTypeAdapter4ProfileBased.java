/*
 * Adapter for sample types mapped by profile name. The wrapper starts with an empty profile_name
 * filter, and each rule's first profile_name selector adds its EQ or IN values to it. It never
 * reports a list as too long, and DSSampleTypeAdapter4Legacy reuses both the empty wrapper and
 * addProfileNameValuesToFilter.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFRule;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSSampleTypeAdapter4ProfileBased implements DSSampleTypeAdapter {
    /**
     * Subclasses share this logger for their warnings and debug output.
     */
    protected static final Log _log = BLELogFactory.getLog(DSSampleTypeAdapter4ProfileBased.class);

    public DSSampleTypeWrapper createEmptyWrapper(String sampleType, BLECustomerContext context) {
        DSSampleTypeWrapper sampleTypeWrapper = null;
        // This empty list is what the fill methods append to; the wrapper also receives the
        // customer name and sample type.
        Map filtersMap = new HashMap();
        filtersMap.put("profile_name", new ArrayList());
        sampleTypeWrapper = new DSSampleTypeWrapper(context.getCustomerName(), sampleType, filtersMap);
        return sampleTypeWrapper;
    }

    public void fillSampleWrapperByRule(BLECustomerContext context, DSSampleTypeWrapper sampleTypeWrapper, DNFRule rule, Map profileId2Name) {
        Selector[] selectors = rule.getSelectors();
        for (int i = 0; i < selectors.length; i++) {
            Selector selector = selectors[i];
            // The key match ignores case, and only the first profile_name selector is used; later
            // ones are ignored.
            if (selector.getKey().equalsIgnoreCase("profile_name")) {
                List filterValues = (List) sampleTypeWrapper.getAdditionalFilters().get("profile_name");
                addProfileNameValuesToFilter(selector, filterValues, rule);
                break;
            }
        }
    }

    public boolean isTooLongList(String fieldName, int size, BLECustomerContext context) {
        return false;
    }

    /**
     * EQ is treated as a single value, which must be a String or the cast throws. Other operations
     * add no value, as for a rule without a profile_name selector.
     */
    protected void addProfileNameValuesToFilter(Selector selector, List filterValues, DNFRule rule) {
        if (selector.getOperation().equals(Operation.IN)) {
            // IN values are appended as given, without conversion, so the list can hold whatever
            // element types the selector carries.
            filterValues.addAll((List)selector.getValue());
        } else if (selector.getOperation().equals(Operation.EQ)) {
            filterValues.add((String) selector.getValue());
        }        
    }
    
}
