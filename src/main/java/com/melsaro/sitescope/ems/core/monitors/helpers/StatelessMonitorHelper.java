package com.melsaro.sitescope.ems.core.monitors.helpers;

import com.melsaro.sitescope.ems.core.monitors.EMSMonitorException;
import com.melsaro.sitescope.ems.core.monitors.EmsMonitorContext;

/*
 * this abstract class defines the commands performed by the PM to the monitor through the helper 
 */
public abstract class StatelessMonitorHelper {

	/**
	 * Key used to find this monitor's context in the repository.
	 */
	protected String monitorID;

	protected StatelessMonitorHelper(String monitorID) {
		this.monitorID = monitorID;
	}

	/*
	 * called when the monitor is started on the MBean server if the monitor is already
	 * started, this method should throw an exception
	 */
	public abstract EmsMonitorContext onStartMonitor() throws EMSMonitorException;

	/*
	 * this method is called when the monitor is started with the given context
	 */
	public abstract void onStartMonitor(EmsMonitorContext context) throws EMSMonitorException;

	/*
	 * this method is called when the monitor is running on the MBean server and we wish to stop
	 * the monitor
	 */
	public abstract void onStopMonitor() throws EMSMonitorException;

	/*
	 * this method is called when the monitor is running on the MBean server and we wish to stop
	 * and remove the monitor
	 */
	public abstract void removeMonitor() throws EMSMonitorException;

	/*
	 * this method is called when the monitor is running on the MBean server and we wish to update
	 * it's configuration
	 */
	public abstract void onUpdate() throws EMSMonitorException;

}
