package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.comm.HashedSample;

import java.util.ArrayList;

/**
 * structure that is used by the configurator to return the information about a single sample
 * for a single aggregator (sample might fall into several buckets/aggregation trees)
 * entry: 
 * - sample itself
 * - list of paths (+aggregator id)
 */
public class CheckSampleResult {
    private ArrayList pathesList;
    private String aggregatorId;
    private HashedSample sample;
    
    CheckSampleResult(String aggregatorId, HashedSample sample) {
        this.aggregatorId = aggregatorId;
        this.sample = sample;
        pathesList = new ArrayList();
    }
    
    void addPath(Path path) {
        pathesList.add(path);
    }
    
    public String getAggregatorId() {
        return aggregatorId;
    }
    
    public ArrayList getPathList() {
        // This returns the live list, not a copy.
        return pathesList;
    }
    
    /**
     * shouldn't be changed !!!
     */
    public HashedSample getSample() {
        return sample;
    }
    
}
