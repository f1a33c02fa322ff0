package com.melsaro.am.platform.controller;

/**
 * Objects implementing this interface may register themselves with the
 * <code>ServiceLocator</code> and get notifications when the current service
 * location changes.
 *
 */
public interface ServiceLocationListener {

    /**
     * Either location may be null when the service had or has no active server.
     */
    public void serviceLocationChanged(ServiceDescriptor service,Server oldLocation, Server newLocation);
}
