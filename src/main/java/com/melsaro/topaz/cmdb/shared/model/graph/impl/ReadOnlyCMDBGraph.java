/*
 * Presents a CMDB graph through the CmdbGraph read interface by forwarding every query to a single
 * BasicCmdbGraph held in _basicGraph. No method here changes the graph's contents. The
 * constructors build that inner graph, either fresh or from another graph, and clone gives the
 * copy a cloned inner graph. Equality works like set comparison over the roots, objects and links,
 * and it accepts any CmdbGraph implementation as the other side.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraphQuery;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ReadOnlyCMDBGraph extends CmdbMutableBean implements CmdbGraph, Cloneable{

    protected ReadOnlyCMDBGraph() {
        setBasicGraph(new BasicCmdbGraph());
    }

    /**
     * Any CmdbGraph is accepted here and handed on as-is, with false as the second argument.
     */
    ReadOnlyCMDBGraph(CmdbGraph other) throws CloneNotSupportedException {
        setBasicGraph(new BasicCmdbGraph(other, false));
    }

    /**
     * The cast means a CmdbGraph of any other class fails with ClassCastException. The other
     * graph's inner BasicCmdbGraph is copied along with the caller's flag, not the wrapper itself.
     */
    ReadOnlyCMDBGraph(CmdbGraph other, boolean isNeedClone) throws CloneNotSupportedException {
        setBasicGraph(new BasicCmdbGraph(((ReadOnlyCMDBGraph)other).getBasicGraph(),isNeedClone));
    }

    public boolean hasRoots() {
        return getBasicGraph().hasRoots();
    }

    public Collection getLinksBySource(CmdbObjectID sourceObjectID) {
        return getBasicGraph().getLinksBySource(sourceObjectID);
    }

    public Collection getLinksFromSource(CmdbObjectID sourceObjectID) {
        return getBasicGraph().getLinksFromSource(sourceObjectID);
    }

    public Collection getLinksToSource(CmdbObjectID sourceObjectID) {
        return getBasicGraph().getLinksToSource(sourceObjectID);
    }

    public boolean isRoot(CmdbObjectID objectID)
    {
        return getBasicGraph().isRoot(objectID);
    }

    public CmdbDigest getDigest()
    {
        return getBasicGraph().getDigest();
    }

    public CmdbObject getRoot()
    {
        return getBasicGraph().getRoot();
    }

    public ReadOnlyIterator getRootsIterator()
    {
        return getBasicGraph().getRootsIterator();
    }

    public int getRootsAmount()
    {
        return getBasicGraph().getRootsAmount();
    }

    public CmdbObject getObject(CmdbObjectID cmdbObjectID)
    {
        return getBasicGraph().getObject(cmdbObjectID);
    }

    public CmdbObject getObject(CmdbObjectID cmdbObjectID, CmdbObject defaultObject)
    {
        return getBasicGraph().getObject(cmdbObjectID,defaultObject);
    }

    public boolean containsObject(CmdbObjectID objectID)
    {
        return getBasicGraph().containsObject(objectID);
    }

    public ReadOnlyIterator getObjectsIterator()
    {
        return getBasicGraph().getObjectsIterator();
    }

    public int getObjectsAmount()
    {
        return getBasicGraph().getObjectsAmount();
    }

    public boolean hasObjects()
    {
        return getBasicGraph().hasObjects();
    }

    public ReadOnlyIterator getLinksIterator()
    {
        return getBasicGraph().getLinksIterator();
    }

    public int getLinksAmount()
    {
        return getBasicGraph().getLinksAmount();
    }

    public boolean hasLinks()
    {
        return getBasicGraph().hasLinks();
    }

    public boolean containsLink(CmdbLinkID linkID)
    {
        return getBasicGraph().containsLink(linkID);
    }

    public CmdbLink getLink(CmdbLinkID linkID)
    {
        return getBasicGraph().getLink(linkID);
    }

    public CmdbLink getLink(CmdbLinkID linkID, CmdbLink defaultLink)
    {
        return getBasicGraph().getLink(linkID,defaultLink);
    }

    public CmdbGraphIterator getGraphIterator()
    {
        return getBasicGraph().getGraphIterator();
    }

    public CmdbGraphIterator getGraphIterator(CmdbObjectID objectID)
    {
        return getBasicGraph().getGraphIterator(objectID);
    }

    public CmdbGraphQuery query()
    {
        return getBasicGraph().query();
    }

    /**
     * Always throws, so callers of this type cannot get a version from it.
     */
    public CmdbVersion getCmdbVersion() {
        throw new UnsupportedOperationException();
    }

    /**
     * The other object only needs to be a CmdbGraph, so graphs of different classes with the same
     * roots, objects and links compare equal. Order of iteration plays no part.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof CmdbGraph)) {
            return false;
        }
        CmdbGraph other = (CmdbGraph) o;
        // Each check asks both graphs for fresh iterators, and the method returns at the first
        // category that differs, skipping the rest.
        if (!compareIterators(getRootsIterator(), other.getRootsIterator())) {
            return false;
        }
        if (!compareIterators(getObjectsIterator(), other.getObjectsIterator())) {
            return false;
        }
        if (!compareIterators(getLinksIterator(), other.getLinksIterator())) {
            return false;
        }
        return true;
    }

    /**
     * Drains both iterators, so neither can be used again afterwards. Mutual containsAll treats
     * the lists as sets of distinct elements: [a, a, b] and [b, a] compare equal.
     * ArrayList.containsAll scans linearly, so the cost grows with the product of the two sizes.
     */
    private boolean compareIterators(ReadOnlyIterator firstIterator,
            ReadOnlyIterator secondIterator) { // do not use it with too big list of items

        List firstIteratorList = new ArrayList();
        List secondIteratorList = new ArrayList();

        while (firstIterator.hasNext()) {
            firstIteratorList.add(firstIterator.next());
        }
        while (secondIterator.hasNext()) {
            secondIteratorList.add(secondIterator.next());
        }

        if (!firstIteratorList.containsAll(secondIteratorList)) {
            return false;
        }
        if (!secondIteratorList.containsAll(firstIteratorList)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return getBasicGraph().hashCode();
    }

    /**
     * super.clone copies the _basicGraph reference field by field. Replacing it with the inner
     * graph's own clone keeps the copy from holding this object's reference.
     */
    protected Object clone() throws CloneNotSupportedException{
        ReadOnlyCMDBGraph clonedGraph = (ReadOnlyCMDBGraph) super.clone();

        clonedGraph.setBasicGraph((BasicCmdbGraph) getBasicGraph().clone());
        return clonedGraph;
    }

    public String toString()
    {
        // The text comes from InternalGraph.Utils applied to the inner graph, not to this wrapper.
        return InternalGraph.Utils.toString(getBasicGraph());
    }


    /**
     * The copying constructor also reads this from another instance to reach that instance's inner
     * graph.
     */
    protected BasicCmdbGraph getBasicGraph() {
        return _basicGraph;
    }

    private void setBasicGraph(BasicCmdbGraph basicGraph) {
        _basicGraph = basicGraph;
    }

    /**
     * Holds all graph state. The private setter is called only from the constructors and clone, so
     * nothing else replaces it.
     */
    private BasicCmdbGraph _basicGraph;
}
