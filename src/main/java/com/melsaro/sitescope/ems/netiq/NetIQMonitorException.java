package com.melsaro.sitescope.ems.netiq;

import com.melsaro.sitescope.ems.core.monitors.db.JdbcMonitorException;

/**
 *
 * NetIQMonitorException is a managed exception used mostly on the monitor's level by the
 * NetIQMonitor.
 *
 */
public class NetIQMonitorException extends JdbcMonitorException {

    /**
     * Creates a new instance of NetIQMonitorException.
     *
     * @param message detail message
     */
    public NetIQMonitorException(String message) {
        // Extends JdbcMonitorException, so callers that catch JDBC monitor errors also catch
        // these.
        super(message);
    }

    /**
     * Creates a new NetIQMonitorException.
     *
     * @param message the detail message
     * @param cause the cause of the exception, if any
     */
    public NetIQMonitorException(String message, Throwable cause) {
        super(message, cause);
    }
}
