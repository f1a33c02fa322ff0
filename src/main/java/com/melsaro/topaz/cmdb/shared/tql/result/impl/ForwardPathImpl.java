/*
 * Builds a path by appending: each vertex or edge added goes to the end of the element list, so
 * the last element is the one at index size-1, the most recently added.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;

class ForwardPathImpl extends AbstractPath {

    /**
     * {@inheritDoc}
     */
    protected Object getLastElement() {
        // On an empty path this asks for index -1, which List.get rejects with
        // IndexOutOfBoundsException.
        return getElements().get(getElements().size() - 1);
    }

    /**
     * {@inheritDoc}
     */
    protected void addObjectToPath(InternalVertex vertex) {
        getElements().add(vertex);
    }

    /**
     * {@inheritDoc}
     */
    protected void addLinkToPath(InternalEdge edge) {
        getElements().add(edge);
    }
}
