package com.melsaro.sitescope.ems.core.monitors.pull;

/* Configuration handed to a PullMonitor through init and setConfiguration */
public interface PullMonitorConfiguration {

}
