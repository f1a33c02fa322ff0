/*
 * Type-safe enumeration of four agent kinds, with a private constructor. Equality and hashing use
 * the string value rather than identity, so copies made by deserialization still equal the shared
 * constants.
 */
package com.melsaro.topaz.watchdog.api;

import java.io.Serializable;

public class AgentType implements Serializable {

   private final String value;

    private AgentType(String value) {
        this.value = value;
    }

    public static final AgentType BPM = new AgentType("BPM");
    public static final AgentType SITESCOPE = new AgentType("SiteScope");
    public static final AgentType RUM = new AgentType("RUM");
    public static final AgentType CLIENT_MONITOR = new AgentType("ClientMonitor");   

    public int hashCode() {
        return value.hashCode();
    }

    public boolean equals(Object obj) {
        return obj instanceof AgentType && value.equals(((AgentType) obj).value);
    }

    public String toString() {
        return value;
    }
}
