package com.melsaro.sitescope.ems.netiq.nodes;

/**
 * The NetIQ object type of a group (its id and name in the ObjectType table).
 */
public class NetIQType {
    private final int id;
    private final String name;

    /**
     * Both values are set only here, so a type never changes after construction.
     */
    public NetIQType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
