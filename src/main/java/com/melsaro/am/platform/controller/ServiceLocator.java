package com.melsaro.am.platform.controller;

/**
 * This interface describes the functionality that controller should support
 * to let the rest of the system query the current service locations.
 *
 */
public interface ServiceLocator {

    /**
     * May return null when the location cannot be determined.
     */
    public Server getActiveLocationOf(ServiceDescriptor service);

    public void addServiceLocationListener(ServiceLocationListener listener);

    public void removeServiceLocationListener(ServiceLocationListener listener);
    
    /**
     * Throws when the service is not configured properly; other failures may yield null.
     */
    public ServiceAccess getServiceAccess(ServiceDescriptor service) throws ServiceConfigurationException;
}
