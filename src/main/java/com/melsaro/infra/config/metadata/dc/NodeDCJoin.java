/*
 * Exposes a "join" metadata node as a DCJoin, reading each of its three names straight from the
 * node on every call, so a missing attribute comes back as null.
 */
package com.melsaro.infra.config.metadata.dc;

import com.melsaro.infra.config.metadata.tree.MDNode;

/**
 * DCJoin read from a "join" node.
 */
class NodeDCJoin implements DCJoin {

    private final MDNode node;

    NodeDCJoin(MDNode node) {
        this.node = node;
    }

    public String getFieldName() {
        return node.getAttribute("fieldName");
    }

    public String getLookupFieldName() {
        return node.getAttribute("lookupFieldName");
    }

    public String getLookupTableName() {
        return node.getAttribute("lookupTableName");
    }
}
