package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.monitors.db.util.SimpleResultSetEnumerator;
import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;

/**
 * Per-measurement context that carries the enumerator used to build each cycle's queries.
 */
public class JdbcMonitorContext extends ManufacturedMonitorContext
{
	private SimpleResultSetEnumerator enumerator;
	
	/**
	 * Constructs a context for the jdbc monitor. This context keeps a reference to the monitor's
	 * result set enumerator, which creates the queries the monitor executes each cycle.
	 * @param id - the topaz id of the measurement
	 * @param topazGroupName - the name of the measurement group in topaz
	 * @param enumerator - the monitors result set enumerator.
	 */
	public JdbcMonitorContext(int id, String topazGroupName, SimpleResultSetEnumerator enumerator)
	{
		super(id, topazGroupName);
		this.enumerator = enumerator;
	}
	
	/**
	 * Same as the three-argument form plus the flag, which goes straight to the superclass.
	 */
	public JdbcMonitorContext(int id, String topazGroupName, SimpleResultSetEnumerator enumerator, boolean multipleCountersPerSecond)
    {
        super(id, topazGroupName, multipleCountersPerSecond);
        this.enumerator = enumerator;
    }

	public SimpleResultSetEnumerator getEnumerator()
	{
		return enumerator;
	}
}
