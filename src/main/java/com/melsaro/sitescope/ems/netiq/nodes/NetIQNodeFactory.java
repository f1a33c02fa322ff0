package com.melsaro.sitescope.ems.netiq.nodes;

import java.util.Vector;

/**
 * Creates the groups of a view and records the servers among them.
 */
public class NetIQNodeFactory {
    private static final NetIQNodeFactory instance = new NetIQNodeFactory();

    private NetIQNodeFactory() {
    }

    public static NetIQNodeFactory getInstance() {
        return instance;
    }

    /**
     * Creates a group; when it is a server (its own root machine) its id is added to the servers.
     */
    public NetIQGroup createNetIQGroup(int id, String name, NetIQType type, int parentID, int machine, Vector servers) {
        NetIQGroup group = new NetIQGroup(id, name, type, parentID, machine);
        // Only servers are recorded, as Integer ids; the vector is not touched for a folder.
        if (group.isServer()) {
            servers.add(Integer.valueOf(id));
        }
        return group;
    }
}
