package com.melsaro.am.platform.processing.ble;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Identifies one engine context: the pair of a customer and a service type, so a customer has at
 * most one context per service type. Immutable and usable as a map key.
 */
public final class TrinityContextID implements Serializable {

    /**
     * Pool of shared instances. Entries are never removed, so one instance stays for every pair
     * ever asked for.
     */
    private static final Map _sharedIDs = new HashMap();

    private final int _customerID;
    private final TrinityServiceType _serviceType;

    /**
     * Instances made here are not shared, but they still equal the shared one; compare with
     * equals, not ==.
     */
    public TrinityContextID(int customerID, TrinityServiceType serviceType) {
        _customerID = customerID;
        _serviceType = serviceType;
    }

    /**
     * Returns a shared instance for the pair, creating it on first use.
     */
    public static TrinityContextID getConextID(int customerID, TrinityServiceType serviceType) {
        // A probe key is built first and becomes the shared instance only if the pair is new.
        TrinityContextID key = new TrinityContextID(customerID, serviceType);
        synchronized (_sharedIDs) {
            TrinityContextID shared = (TrinityContextID) _sharedIDs.get(key);
            if (shared == null) {
                _sharedIDs.put(key, key);
                shared = key;
            }
            return shared;
        }
    }

    public int getCustomerID() {
        return _customerID;
    }

    public TrinityServiceType getServiceType() {
        return _serviceType;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrinityContextID)) return false;
        TrinityContextID other = (TrinityContextID) o;
        if (_customerID != other._customerID) return false;
        return _serviceType == null ? other._serviceType == null : _serviceType.equals(other._serviceType);
    }

    public int hashCode() {
        // Example: a service type hash of 5 and customer 7 give 29 * 5 + 7 = 152. A null service
        // type counts as 0.
        return 29 * (_serviceType == null ? 0 : _serviceType.hashCode()) + _customerID;
    }

    public String toString() {
        return _serviceType + " for customer " + _customerID;
    }
}
