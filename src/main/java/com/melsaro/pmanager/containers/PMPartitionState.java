package com.melsaro.pmanager.containers;

import java.io.Serializable;

/**
 * State of a table partition: active (holds live data), or purged (its data dropped).
 */
public class PMPartitionState implements Serializable {

    public static final PMPartitionState ACTIVE = new PMPartitionState("active");
    public static final PMPartitionState PURGED = new PMPartitionState("purged");

    private final String name;

    /**
     * Private, so code can make only ACTIVE and PURGED.
     */
    private PMPartitionState(String name) {
        this.name = name;
    }

    /**
     * Compared by name, so copies made by deserialization still equal ACTIVE or PURGED.
     */
    public boolean equals(Object other) {
        return other instanceof PMPartitionState && ((PMPartitionState) other).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
