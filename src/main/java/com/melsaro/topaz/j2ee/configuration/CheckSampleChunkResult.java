/*
 * Groups CheckSampleResult objects by aggregator id and keeps each id's results in the order they
 * were added.
 */
package com.melsaro.topaz.j2ee.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CheckSampleChunkResult {
    private HashMap resultMap = new HashMap();
    
    void addResult(String aggregatorId, CheckSampleResult result) {
        ArrayList list = (ArrayList)resultMap.get(aggregatorId);
        if(list == null) {
            list = new ArrayList();
            resultMap.put(aggregatorId, list);
        }
        list.add(result);
    }
    
    public ArrayList getResultListByAggregatorId(String aggregatorId) {
        // Returns null for an id that has no results.
        return (ArrayList)resultMap.get(aggregatorId);
    }
    
    public Set getAggregatorIdSet() {
        // The returned key set is a live view of the map, not a copy.
        return resultMap.keySet();
    }
}
