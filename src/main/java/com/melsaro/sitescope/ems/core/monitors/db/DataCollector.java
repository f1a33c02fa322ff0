package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.monitors.db.util.ResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;
import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;

public interface DataCollector
{

	/**
	 * Collects all the relevant data for the events 
	 * @return the newly created sorted JdbcEvents. The order of the events in the return array is determined by 
	 * the state of the EnumeratedResultSet.
	 */
	public JdbcEvent[] collectData(SimpleResultSetEnumerator enumerator) throws PullMonitorException;

	/**
	 * Shuts down the collector.
	 */
	public void shutdown();
	/**
	 * 
	 * @return the enumerator this collector uses 
	 */
	public ResultSetEnumerator getEnumerator();

}
