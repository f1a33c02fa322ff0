/*
 * Value pairing a non-null Service with an integer customer ID, created through getDescriptor; no
 * method changes the fields after construction, and equality and hashing use both fields.
 */
package com.melsaro.am.platform.controller;

public final class ServiceDescriptor {

    private Service _service;
    private int _customerID;

    private ServiceDescriptor(Service service, int customerID) {
        // Rejecting null here lets equals, hashCode and toString use _service without checks.
        if (service == null) {
            throw new IllegalArgumentException("Can't create ServiceDescriptor for null service.");
        } else {
            _service = service;
            _customerID = customerID;
        }
    }

    public Service getService() {
        return _service;
    }

    public int getCustomerID() {
        return _customerID;
    }

    public String toString() {
        return _service + " for " + _customerID;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceDescriptor)) return false;

        final ServiceDescriptor serviceDescriptor = (ServiceDescriptor) o;

        if (_customerID != serviceDescriptor._customerID) return false;
        if (!_service.equals(serviceDescriptor._service)) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = _service.hashCode();
        // Example: a service hash of 10 and customer 3 give 29 * 10 + 3 = 293.
        result = 29 * result + _customerID;
        return result;
    }

    public static ServiceDescriptor getDescriptor(Service service, int customer) {
        return new ServiceDescriptor(service, customer);
    }
}
