/*
 * A group is an inner node of the view tree. It keeps its children in insertion order, and
 * serialization, job gathering and filtering all recurse through them. Children are linked through
 * NetIQNode.setParent, which calls the package-private addChild and removeChild, so the child list
 * stays in step with each child's parent link.
 */
package com.melsaro.sitescope.ems.netiq.nodes;

import com.melsaro.sitescope.ems.netiq.xml.StringEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A group of the view: a folder, or a server when it is its own root machine.
 */
public class NetIQGroup extends NetIQNode {
    static final String TAG = "Group";
    static final String ATTRIBUTE_TYPE_ID = "typeId";
    static final String ATTRIBUTE_TYPE_NAME = "typeName";

    private final NetIQType type;
    private final List<NetIQNode> children = new ArrayList<NetIQNode>();

    public NetIQGroup(int id, String name, NetIQType type, int parentID, int machine) {
        super(id, name, parentID, machine);
        this.type = type;
    }

    public NetIQType getType() {
        return type;
    }

    /** A server is the group that is its own root machine. */
    public boolean isServer() {
        // For example, id 12 with machine 12 is a server, while a folder with id 3 and machine 12
        // is not.
        return getID() == getMachine();
    }

    public List<NetIQNode> getChildren() {
        return children;
    }

    void addChild(NetIQNode child) {
        // Nodes do not override equals, so this check compares by identity and keeps the same node
        // object from being listed twice.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    void removeChild(NetIQNode child) {
        children.remove(child);
    }

    /**
     * Keeps only the servers whose names are in the set; groups are kept and filtered in turn.
     */
    public void filter(Set<String> servers) {
        // An explicit iterator is used because it.remove is the way to drop a child during the
        // loop without a ConcurrentModificationException.
        for (Iterator<NetIQNode> it = children.iterator(); it.hasNext();) {
            NetIQNode child = it.next();
            // Jobs directly under a group are never removed, and servers that are kept are not
            // descended into, so their subtrees stay whole.
            if (child instanceof NetIQGroup) {
                NetIQGroup group = (NetIQGroup) child;
                if (group.isServer() && !servers.contains(group.getName())) {
                    it.remove();
                } else if (!group.isServer()) {
                    group.filter(servers);
                }
            }
        }
    }

    protected Map<String, Object> getAttributes() {
        Map<String, Object> attributes = super.getAttributes();
        // A group without a type writes no type attributes; NetIQSaxHandler then reads typeId back
        // as -1 and typeName as null.
        if (type != null) {
            attributes.put(ATTRIBUTE_TYPE_ID, Integer.valueOf(type.getID()));
            attributes.put(ATTRIBUTE_TYPE_NAME, type.getName() == null ? "" : type.getName());
        }
        return attributes;
    }

    public void toXml(StringBuffer buf) {
        StringEncoder.appendOpenTag(buf, TAG, getAttributes());
        // Children are written nested inside this Group element, and NetIQSaxHandler relies on
        // that nesting to find each child's parent.
        for (NetIQNode child : children) {
            child.toXml(buf);
        }
        StringEncoder.appendCloseTag(buf, TAG);
    }

    public void getJobs(Vector jobs) {
        for (NetIQNode child : children) {
            child.getJobs(jobs);
        }
    }
}
