package com.melsaro.sitescope.ems.netiq.nodes;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A node of a NetIQ view tree: a group (view folder or server) or a knowledge script job.
 */
public abstract class NetIQNode {
    static final String ATTRIBUTE_ID = "id";
    static final String ATTRIBUTE_NAME = "name";
    static final String ATTRIBUTE_PARENT_ID = "parentId";
    static final String ATTRIBUTE_MACHINE = "machine";

    private final int id;
    private final String name;
    private final int parentID;
    private final int machine;
    private NetIQGroup parent;

    protected NetIQNode(int id, String name, int parentID, int machine) {
        this.id = id;
        this.name = name;
        this.parentID = parentID;
        this.machine = machine;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentID() {
        return parentID;
    }

    /** The id of the server (root machine) this node belongs to. */
    public int getMachine() {
        return machine;
    }

    public NetIQGroup getParent() {
        return parent;
    }

    /** Links this node under the parent (a null parent leaves the node unlinked). */
    public void setParent(NetIQGroup parent) {
        // Unlinking from the old parent first keeps a node in at most one child list.
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
        // parentID is left unchanged; it keeps the value given at construction, whatever parent is
        // linked.
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    /** The attributes every node writes to the configuration xml. */
    protected Map<String, Object> getAttributes() {
        // A new map is built on each call, so subclasses add their own attributes without
        // affecting the node.
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(ATTRIBUTE_ID, Integer.valueOf(id));
        // A null name is written as "", so it reads back as "" and not null.
        attributes.put(ATTRIBUTE_NAME, name == null ? "" : name);
        attributes.put(ATTRIBUTE_PARENT_ID, Integer.valueOf(parentID));
        attributes.put(ATTRIBUTE_MACHINE, Integer.valueOf(machine));
        return attributes;
    }

    /** Appends this node and its subtree as xml. */
    public abstract void toXml(StringBuffer buf);

    /** Adds the knowledge script jobs of this subtree to the vector. */
    public abstract void getJobs(Vector jobs);
}
