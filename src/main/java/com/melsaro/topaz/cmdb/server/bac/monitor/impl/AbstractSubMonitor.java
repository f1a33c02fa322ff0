/*
 * Base for sub-monitors: holds the name each subclass sets while being constructed, and reports
 * non-critical unless overridden.
 */
package com.melsaro.topaz.cmdb.server.bac.monitor.impl;

import com.melsaro.topaz.cmdb.server.bac.monitor.SubMonitor;

abstract class AbstractSubMonitor implements SubMonitor
{
	private String _subMonitorName;
	
	protected static final String EMPTY_STATISTICS = "Statistics haven't been calculated yet";
		
	protected AbstractSubMonitor()
	{
		initSubMonitorName();
	}
	public String getSubMonitorName()
	{
		return _subMonitorName;
	}

	protected void setSubMonitorName(String subMonitorName)
	{
		_subMonitorName = subMonitorName;
	}
	
	/**
	 * Called from the base constructor before the subclass constructor body runs, so
	 * implementations should only pass constants, as both shown ones do.
	 */
	protected abstract void initSubMonitorName();
	
	public boolean isCritical()
	{
		return false;
	}
}
