package com.melsaro.am.platform.controller;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named kind of service the controller places on servers (for example "CMDB" or "LRDT").
 * One instance exists per name, also after deserialization.
 */
public final class Service implements Serializable {

    /**
     * Maps each name to its one instance. Entries are never removed, so an instance lives as long
     * as this class.
     */
    private static final Map _services = new HashMap();

    private final String _name;

    private Service(String name) {
        _name = name;
    }

    /**
     * Returns the single instance for the name, creating it on first use.
     */
    public static Service getService(String name) {
        // Null, empty and blank names are rejected. The name is stored untrimmed, so " CMDB" and
        // "CMDB" are two different services.
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException("Invalid service name '" + name + "'");
        }
        synchronized (_services) {
            Service service = (Service) _services.get(name);
            if (service == null) {
                service = new Service(name);
                _services.put(name, service);
            }
            return service;
        }
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Service)) return false;
        return _name.equals(((Service) o)._name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }

    /**
     * Deserialization creates a new object; this swaps it for the registered instance, so == keeps
     * holding across serialization.
     */
    private Object readResolve() throws ObjectStreamException {
        return getService(_name);
    }
}
