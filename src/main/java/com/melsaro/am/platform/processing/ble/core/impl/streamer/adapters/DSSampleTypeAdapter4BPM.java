/*
 * Adapter for the trans_t sample type that filters on transaction id and name, on top of the
 * profile and status filters it inherits.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;

import java.util.ArrayList;

public class DSSampleTypeAdapter4BPM extends DSSampleTypeAdapter4Legacy{
    private static String[] fieldsForFilter = new String[] {
        MD_TRANSACTION_ID, MD_TRANSACTION_NAME
    };
    
    @Override
    public DSSampleTypeWrapper createEmptyWrapper(String sampleType, BLECustomerContext context) {
        DSSampleTypeWrapper sampleTypeWrapper = super.createEmptyWrapper(sampleType, context);
        // Both lists start empty so that fillFilterByMeas can fill them; a field missing from the
        // map reads as null there and would be skipped.
        sampleTypeWrapper.getAdditionalFilters().put(MD_TRANSACTION_ID, new ArrayList<Object>());
        sampleTypeWrapper.getAdditionalFilters().put(MD_TRANSACTION_NAME, new ArrayList<Object>());
        return sampleTypeWrapper;
    }

    @Override
    protected String[] getField4Filter() {
        return fieldsForFilter;
    }
}
