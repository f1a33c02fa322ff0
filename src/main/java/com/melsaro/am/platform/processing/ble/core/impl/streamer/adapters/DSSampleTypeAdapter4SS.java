/*
 * Adapter for the ss_t sample type that filters on measurement id and name, on top of the profile
 * and status filters it inherits.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;

import java.util.ArrayList;

public class DSSampleTypeAdapter4SS extends DSSampleTypeAdapter4Legacy {

    private static String[] fieldsForFilter = new String[] {
            MD_MEASUREMENT_ID, MD_MEASUREMENT_NAME
        };
 
    @Override
    public DSSampleTypeWrapper createEmptyWrapper(String sampleType, BLECustomerContext context) {
        DSSampleTypeWrapper sampleTypeWrapper = super.createEmptyWrapper(sampleType, context);
        // The empty lists make both fields fillable; the parent's fill step finds them through
        // getField4Filter and sets them to null when a rule leaves them unused.
        sampleTypeWrapper.getAdditionalFilters().put(MD_MEASUREMENT_ID, new ArrayList());
        sampleTypeWrapper.getAdditionalFilters().put(MD_MEASUREMENT_NAME, new ArrayList());
        return sampleTypeWrapper;
    }


    @Override
    protected String[] getField4Filter() {
        return fieldsForFilter;
    }
 
}
