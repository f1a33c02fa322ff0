package com.melsaro.infra.config.metadata.tree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of the metadata tree: a name, string attributes and child nodes.
 */
public class MDNode implements Serializable {

    private final String name;
    private final Map attributes = new HashMap();
    private final MDNodeList children = new MDNodeList();

    public MDNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The attribute value, null when the node has no such attribute. */
    public String getAttribute(String attributeName) {
        // The cast throws ClassCastException if a non-String value was put in through the map from
        // getAttributes.
        return (String) attributes.get(attributeName);
    }

    /**
     * A null value reads back as null, the same as an absent attribute.
     */
    public void setAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }

    /**
     * This is the live map, so changes made through it change this node.
     */
    public Map getAttributes() {
        return attributes;
    }

    /**
     * This is the live list, whereas getChildren(String) returns a new list on each call.
     */
    public MDNodeList getChildren() {
        return children;
    }

    /** The children with this name, in order. */
    public MDNodeList getChildren(String childName) {
        // Builds a fresh list, so adding to it leaves this node unchanged. The list is empty when
        // no child matches.
        MDNodeList named = new MDNodeList();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getName().equals(childName)) {
                named.add(children.item(i));
            }
        }
        return named;
    }

    public void addChild(MDNode child) {
        children.add(child);
    }
}
