package com.melsaro.am.platform.controller;

/**
 * This exception may be thrown to indicate that the configuration file for the
 * service is mal-formed, or it is not accessible, or the service is not configured
 * at all.
 *
 */
public class ServiceConfigurationException extends Exception {

    /**
     * Thrown by a service's configuration handling; LocatorJMXFacade.getServiceAccess passes it
     * through to callers unwrapped.
     */
    public ServiceConfigurationException() {
        super();
    }

    public ServiceConfigurationException(String msg) {
        super(msg);
    }

    public ServiceConfigurationException(Throwable cause) {
        super(cause);
    }

    public ServiceConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
