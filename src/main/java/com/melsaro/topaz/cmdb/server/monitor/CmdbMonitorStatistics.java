/*
 * Defines a serializable record of per-action execution times plus a timeout flag, passed around
 * by the monitoring code.
 */
package com.melsaro.topaz.cmdb.server.monitor;

import java.io.Serializable;
import java.util.Map;

public interface CmdbMonitorStatistics extends Serializable {

	/**
	 * Key name for a statistics result; the two constants below are action labels for
	 * addExecutionTimeByAction.
	 */
	public static final String STATISTICS_RESULT = "statisticsResult";  
	public static final String TQL_TIME = "AdHoc TQL";
	public static final String CLASS_MODEL_TIME = "Load ClassModel as bytes";
	
    public long getExecutionTimeByAction(String action);
   
    public boolean getTimeoutOccured();
    
    public void  addExecutionTimeByAction(String action,long time);
    
    public void setTimeoutOccured(boolean timeoutOccured);
    
    public Map getExecutionTimes();
}
