/*
 * Checked exception that TcpServiceController throws when a port already has a different handler,
 * a publisher cannot be added or removed, or a service fails to initialize.
 */
package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

public class TcpServiceException extends Exception{
    public TcpServiceException() {
    }

    public TcpServiceException(String message) {
        super(message);
    }

    /**
     * TcpServiceController uses this constructor to wrap a DataHandlingException, so the original
     * cause stays available to callers.
     */
    public TcpServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public TcpServiceException(Throwable cause) {
        super(cause);
    }
}
