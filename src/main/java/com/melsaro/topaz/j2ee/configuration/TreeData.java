/*
 * Holds the settings of one configured aggregation tree, set once in the constructor and only read
 * back through getters. The engines read its id and bucket count to build aggregators, and
 * DataCollectorEngine also uses its interval and timer to schedule aggregation.
 */
package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.aggregator.IPreprocessor;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeData {
    private String  aggregatorId;
    private long    timeInterval;
    private int     numOfBuckets;
    private ArrayList monitorType;
    private HashMap pathMap;
    /**
     * DataCollectorEngine treats this as seconds: it multiplies it by 1000 and schedules a
     * periodic task only when the value is above zero.
     */
    private long timer;
    private IPreprocessor preprocessor;
    private SelectorEntryList selectorEntryList;

    /**
     * The list and map are kept by reference, so changes the caller makes to them afterwards are
     * visible through the getters.
     */
    public TreeData( String aggregatorId, long timeInterval, int numOfBuckets, ArrayList monitorType, HashMap pathMap,long timer, IPreprocessor preprocessor, SelectorEntryList valueSelectors) {
        this.aggregatorId               = aggregatorId;
        this.timeInterval               = timeInterval;
        this.numOfBuckets               = numOfBuckets;
        this.monitorType                = monitorType;
        this.pathMap                        = pathMap;
        this.timer                              = timer;
        this.preprocessor               = preprocessor;
        this.selectorEntryList  = valueSelectors;
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public long getTimer() {
        return timer;
    }

    public String getAggregatorId() {
        return aggregatorId;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public int getNumOfBuckets() {
        return numOfBuckets;
    }

    public ArrayList getMonitorType() {
        return monitorType;
    }

    public HashMap getPathMap() {
        return pathMap;
    }

        public SelectorEntryList getValueSelectors() {
                return selectorEntryList;
        }
}
