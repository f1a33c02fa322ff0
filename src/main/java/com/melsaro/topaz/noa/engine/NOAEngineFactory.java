/*
 * Picks the engine for a sample type by case-insensitive name. BPM, SiteScope and Bambino types
 * each map to their own engine, and any other type falls back to the UDX engine. One instance of
 * each engine is built at class load and shared by every caller. getAllRelevantEngines narrows the
 * list according to the configured thread counts.
 */
package com.melsaro.topaz.noa.engine;

import com.melsaro.topaz.noa.utils.NOASettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Each source and destination type is associated with unique NOA Engine.
 * This class is responsible for selecting correct implementation of engine
 * according to source/destination definition
 *
 */
public class NOAEngineFactory {
    private static NOA4UDXEngineImpl engineImpl = new NOA4UDXEngineImpl();
    private static NOA4BPMEngineImpl bpmImpl = new NOA4BPMEngineImpl();
    private static NOA4SSEngineImpl siteScopeImpl = new NOA4SSEngineImpl();
    private static NOA4BambinoEngineImpl bambinoImpl = new NOA4BambinoEngineImpl();
    /**
     * Callers of getAllEngines receive this same array rather than a copy.
     */
    private static NOAAbstractEngine[] allImplementations = new NOAAbstractEngine[]{engineImpl, bpmImpl, siteScopeImpl, bambinoImpl};

    public static NOAAbstractEngine getNOAEngine(String sampleType){
        // For example, "TRANS_HR_T" selects the BPM engine because every comparison ignores case.
        if (sampleType.equalsIgnoreCase("trans_t") ||  sampleType.equalsIgnoreCase("trans_hr_t") ||  sampleType.equalsIgnoreCase("trans_dy_t") ||
            sampleType.equalsIgnoreCase("trans_err_t") ||  sampleType.equalsIgnoreCase("trans_err_hr_t") ||  sampleType.equalsIgnoreCase("trans_err_dy_t")){
                return bpmImpl;
        }
        if (sampleType.equalsIgnoreCase("ss_t") ||  sampleType.equalsIgnoreCase("ss_hr_t") ||  sampleType.equalsIgnoreCase("ss_dy_t")){
            return siteScopeImpl;
        }
        if  (sampleType.equalsIgnoreCase("sla") ||  sampleType.equalsIgnoreCase("sla_aggr")){
            return bambinoImpl;
        }
        return engineImpl;
    }

    public static NOAAbstractEngine[] getAllEngines(){
        return allImplementations;
    }

    public static List getAllRelevantEngines(){
        List enginesList = new ArrayList();
        // The UDX, BPM and SiteScope engines are included when the general thread count is
        // positive. Bambino is included when its two thread counts sum above zero, so settings of
        // 0 and 2+0 return only Bambino.
        if (NOASettings.getNumberOfThreadsOnOneServer()>0){
            enginesList.add(engineImpl);
            enginesList.add(bpmImpl);
            enginesList.add(siteScopeImpl);
        }
        if (NOASettings.getNumberOfBambinoReaggeregationThreadsOnOneServer()+
                NOASettings.getNumberOfBambinoThreadsOnOneServer()>0){
            enginesList.add(bambinoImpl);
        }
        return enginesList;
    }

    public static NOA4LegacyEngineImpl getLegacyEngine(){
        // The BPM instance also serves as the legacy engine, since its class is assignable to
        // NOA4LegacyEngineImpl.
        return bpmImpl;
    }

    public static NOA4BambinoEngineImpl getBambinoEngine() {
        return bambinoImpl;
    }
}
