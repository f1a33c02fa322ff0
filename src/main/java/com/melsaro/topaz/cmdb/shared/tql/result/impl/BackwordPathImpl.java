/*
 * Builds a path by prepending: each vertex or edge added is inserted at index 0, so the most
 * recently added element sits at the front and is the one returned as the last element.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;

class BackwordPathImpl extends AbstractPath {

    /**
     * {@inheritDoc}
     */
    protected Object getLastElement() {
        return getElements().get(0);
    }

    /**
     * {@inheritDoc}
     */
    protected void addObjectToPath(InternalVertex vertex) {
        getElements().add(0, vertex);
    }

    /**
     * {@inheritDoc}
     */
    protected void addLinkToPath(InternalEdge edge) {
        getElements().add(0, edge);
    }
}
