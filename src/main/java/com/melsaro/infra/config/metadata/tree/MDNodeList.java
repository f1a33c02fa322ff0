/*
 * Keeps metadata nodes in insertion order, exposing only the length, indexed lookup and append;
 * item throws IndexOutOfBoundsException for an index outside 0 to getLength()-1.
 */
package com.melsaro.infra.config.metadata.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of metadata nodes.
 */
public class MDNodeList implements Serializable {

    private final List nodes = new ArrayList();

    public int getLength() {
        return nodes.size();
    }

    public MDNode item(int index) {
        return (MDNode) nodes.get(index);
    }

    public void add(MDNode node) {
        nodes.add(node);
    }
}
