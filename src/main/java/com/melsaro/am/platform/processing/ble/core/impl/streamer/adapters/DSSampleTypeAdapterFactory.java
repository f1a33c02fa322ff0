/*
 * Picks the adapter for a sample type from four shared instances, using the UDX adapter when no
 * other rule applies.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPMetaDataProxy;
import com.melsaro.infra.config.metadata.dc.DCSample;

public class DSSampleTypeAdapterFactory {
    /**
     * None of these adapter classes has instance fields, so every caller gets the same object for
     * each type.
     */
    static DSSampleTypeAdapter4BPM sampleTypeAdapter4BPM = new DSSampleTypeAdapter4BPM();
    static DSSampleTypeAdapter4SS sampleTypeAdapter4SS = new DSSampleTypeAdapter4SS();
    static DSSampleTypeAdapter4UDX sampleTypeAdapter4UDX = new DSSampleTypeAdapter4UDX();
    static DSSampleTypeAdapter4ProfileBased sampleTypeAdapter4ProfileBased = new DSSampleTypeAdapter4ProfileBased();
    
    public static DSSampleTypeAdapter getInstance(String sampleType){
        DSSampleTypeAdapter returnedAdapter = sampleTypeAdapter4UDX;
        
        String dbMappingField = null;

        DCSample sample = BLEPMetaDataProxy.getSample(sampleType);
        if (sample != null) {
            dbMappingField = (String) sample.getAttribute("DB_MAPPING_FIELD");
        }
        
        // The metadata check is case-sensitive and runs first, so the name checks below override
        // it.
        if (dbMappingField != null && dbMappingField.equals("profile_name")) {
            returnedAdapter = sampleTypeAdapter4ProfileBased;
        }

        // The name checks ignore case and take priority over metadata: "TRANS_T" gets the BPM
        // adapter and "ss_t" the SS adapter, whatever DB_MAPPING_FIELD says.
        if ("trans_t".equalsIgnoreCase(sampleType)) {
            returnedAdapter = sampleTypeAdapter4BPM;
        }

        if ("ss_t".equalsIgnoreCase(sampleType)) {
            returnedAdapter = sampleTypeAdapter4SS;
        }
        
        return returnedAdapter;
    }
}
