/*
 * The PullMonitorException subtype thrown by JdbcMonitor setup; each constructor passes its
 * arguments unchanged to the parent.
 */
package com.melsaro.sitescope.ems.core.monitors.db;

import com.melsaro.sitescope.ems.core.monitors.pull.PullMonitorException;

public class JdbcMonitorException extends PullMonitorException
{
	public JdbcMonitorException(Exception cause)
	{
		super(cause);
	}

	public JdbcMonitorException(String msg)
	{
		super(msg);
	}

	public JdbcMonitorException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

}
