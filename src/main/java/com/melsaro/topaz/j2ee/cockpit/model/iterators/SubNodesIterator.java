/*
 * Adapts a Node's sub-node names into an Iterator over the sub-node objects themselves. Each
 * next() resolves one name through getSubNode at that moment, so order follows getSubNodeNames.
 * remove is unsupported.
 */
package com.melsaro.topaz.j2ee.cockpit.model.iterators;

import com.melsaro.topaz.j2ee.aggregator.Node;

import java.util.Iterator;

public class SubNodesIterator
    implements Iterator
{

    public SubNodesIterator(Node node)
    {
        this.node = node;
        subNodeNamesIt = node.getSubNodeNames().iterator();
    }

    public boolean hasNext()
    {
        return subNodeNamesIt.hasNext();
    }

    public Object next()
    {
        return node.getSubNode((String)subNodeNamesIt.next());
    }

    public void remove()
    {
        throw new UnsupportedOperationException("Method remove() not yet implemented.");
    }

    private Node node;
    private Iterator subNodeNamesIt;
}
