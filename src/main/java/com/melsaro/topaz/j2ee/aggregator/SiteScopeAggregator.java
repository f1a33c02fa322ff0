package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.util.JDebug;

import java.util.Hashtable;

/**
 * 
 * This class is used to get topaz time (always access the local time)
 */
public class SiteScopeAggregator extends BaseAggregator {
    
    
    /**
     * Sets the Topaz time, in seconds, from the local clock.
     */
    protected void initTopazTime() {
	
		mLastTimeInited = System.currentTimeMillis();
		// Whole seconds, truncated. For example, 1500 ms gives 1.
		mTopazTime = mLastTimeInited/1000;
    }

    /*
     * Protected constructor to prevent instantiation.
     */
    protected SiteScopeAggregator(int a_nDays, int a_nLoadCycleMin) {
        super(a_nDays,a_nLoadCycleMin);
    }
    
    /**
     * Returns the aggregator instance for the id, creating it if needed.
     *
     */
    
    
	public synchronized static SiteScopeAggregator getInstance(int a_nDays, int a_nLoadCycleMin,String id) {
     // One instance per id; the size arguments are used only when the instance is first created.
     if(_instance==null) {
	_instance = new Hashtable();
       }

       SiteScopeAggregator aggregatorInstance= (SiteScopeAggregator)_instance.get(id);
       if(aggregatorInstance == null) { 
       
		   aggregatorInstance= new SiteScopeAggregator(a_nDays, a_nLoadCycleMin);
		   _instance.put(id, aggregatorInstance);
 	}
	 JDebug.printInfo("Aggregator instance is " + aggregatorInstance);
	 
       return aggregatorInstance;
 	
   }
}
