package com.melsaro.am.platform.processing.ble;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The kinds of service a business logic engine context runs for. Instances are unique per name,
 * also after deserialization, so they may be compared by identity.
 */
public final class TrinityServiceType implements Serializable {

    public static final TrinityServiceType DASHBOARD = new TrinityServiceType("DASHBOARD");

    public static final TrinityServiceType SLM_OFFLINE = new TrinityServiceType("SLM_OFFLINE");

    /**
     * Every constant must be listed here, or getByName and readResolve cannot find it.
     */
    private static final TrinityServiceType[] ALL_TYPES = {DASHBOARD, SLM_OFFLINE};

    private final String _name;

    private TrinityServiceType(String name) {
        _name = name;
    }

    /**
     * Returns the type with the given name (case ignored) or null if there is none.
     */
    public static TrinityServiceType getByName(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < ALL_TYPES.length; i++) {
            // The argument is trimmed and case is ignored, so " dashboard " finds DASHBOARD.
            if (ALL_TYPES[i]._name.equalsIgnoreCase(name.trim())) {
                return ALL_TYPES[i];
            }
        }
        // Also reached for an empty or unknown name.
        return null;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }

    /**
     * Swaps a deserialized copy for the constant of the same name, so identity comparison keeps
     * working after a stream round trip.
     */
    private Object readResolve() throws ObjectStreamException {
        return getByName(_name);
    }
}
