/*
 * Contract for a monitor that is configured through init or setConfiguration, asked to update
 * against a context, then stopped; GOOD, WARNING and ERROR are numeric status codes.
 */
package com.melsaro.sitescope.ems.core.monitors.pull;

import com.melsaro.sitescope.ems.core.probe.actions.senders.measurements.ManufacturedMonitorContext;

public interface PullMonitor {
	int GOOD = 0;
	int WARNING = 1;
	int ERROR = 2;

  public void init(PullMonitorConfiguration configuration) throws PullMonitorException;

  public void setConfiguration(PullMonitorConfiguration configuration) throws PullMonitorException;

  public void update(ManufacturedMonitorContext mMContext) throws PullMonitorException;

  public void stop();
}
