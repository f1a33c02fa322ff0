package com.melsaro.monitoring.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node of the monitors repository tree: its repository id, the id of the resource it stands
 * for (RID, e.g. the engine or page id), its name, type and child nodes.
 */
public class MonitorsNode implements Serializable {

    private final String id;
    private final String rid;
    private final String name;
    private final MonitorAdminType type;
    /**
     * Keeps insertion order. getChildren returns this same list, so changes made through it show
     * up in the node.
     */
    private final List children = new ArrayList();

    /**
     * The type may be null; MonitorsRepositoryImpl builds application nodes that way.
     */
    public MonitorsNode(String id, String rid, String name, MonitorAdminType type) {
        this.id = id;
        this.rid = rid;
        this.name = name;
        this.type = type;
    }

    public String getID() {
        return id;
    }

    public String getRID() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public MonitorAdminType getType() {
        return type;
    }

    public Collection getChildren() {
        return children;
    }

    public void addChild(MonitorsNode child) {
        children.add(child);
    }
}
