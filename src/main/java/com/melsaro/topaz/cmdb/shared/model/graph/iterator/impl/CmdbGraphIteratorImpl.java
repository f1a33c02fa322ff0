/*
 * Adapts the generic graph iterator to CMDB data: each public method forwards to the matching
 * internal method of GraphIteratorImpl and casts the result to a CmdbObject or CmdbGraphIterator.
 * The createGraphIterator override makes iterators built through that hook instances of this
 * class. getDigest combines the graph's digest with the current object's digest.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.iterator.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.impl.GraphIteratorImpl;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 *
 * This class represents internal graph representation iterator. It can iterate only over internal graph representation.
 * 
 */
public class CmdbGraphIteratorImpl extends GraphIteratorImpl implements CmdbGraphIterator {

      public CmdbGraphIteratorImpl(InternalGraph cmdbGraph, CmdbObject cmdbObject) {
        super(cmdbGraph, cmdbObject);
    }

    public boolean hasNextChild() {
        return internalHasNextChild();
    }

    public CmdbGraphIterator nextChildIterator() {
        // The cast holds when the superclass builds the child iterator through
        // createGraphIterator, which here returns a CmdbGraphIteratorImpl; nextParentIterator
        // relies on the same.
        return (CmdbGraphIterator) internalNextChildIterator();
    }

    public boolean hasNextParent() {
        return internalHasNextParent();
    }

    public CmdbGraphIterator nextParentIterator() {
        return (CmdbGraphIterator) internalNextParentIterator();
    }

    public CmdbObject getCurrentObject() {
        // The starting vertex is a CmdbObject because the constructor accepts only a CmdbObject.
        return (CmdbObject) internalGetCurrentVertex();
    }

    public String toString() {
        return InternalGraph.Utils.toString(this);
    }

    @Override
    protected GraphIterator createGraphIterator(InternalGraph graph, Vertex currentVertex) {
        return new CmdbGraphIteratorImpl(graph, (CmdbObject) currentVertex);
    }

    /**
     * return the Digest of the current Object + its Graph
     *
     * @return the Digest of the current Object + its Graph
     */
    public CmdbDigest getDigest() {
        // The graph digest goes in first and the current object's digest second, and the count of
        // 2 passed below matches these two entries.
        ArrayList digestsList = new ArrayList(3);
        //graph
        digestsList.add(getGraph().getDigest());
        //current object
        digestsList.add(getCurrentObject().getDigest());
        return CmdbDigestFactory.generateDigest(new ReadOnlyIteratorImpl(digestsList.iterator()), 2);
    }
}
