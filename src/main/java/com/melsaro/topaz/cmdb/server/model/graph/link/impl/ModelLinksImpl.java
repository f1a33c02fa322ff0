/*
 * Hash-set-backed ModelLinks. Membership, lookup and removal by link or CmdbLink go to the
 * CmdbFlyweightHashSet superclass, so matches depend on ModelLinkImpl's equals and hashCode.
 * add(ModelLink) goes through add(Object), which refuses null. Removal by ID scans the elements,
 * and toCmdbLinks converts each element through its own toCmdbLink().
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

import java.util.Collection;
import java.util.Iterator;

class ModelLinksImpl extends CmdbFlyweightHashSet implements ModelLinks
{
    private static Log _logger = LogFactory.getEasyLog(ModelLinksImpl.class);

    public ModelLinksImpl()
    {
    }

    public ModelLinksImpl(int initialCapacity)
    {
        super(initialCapacity);
    }

    public ModelLinksImpl(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }

    /**
     * Reads the argument as a Collection, so it must be a Collection implementation such as
     * ModelLinksImpl or ModelLinksListImpl, or the cast throws ClassCastException.
     */
    public ModelLinksImpl(ModelLinks links)
    {
        super((Collection) links);
    }

    public void add(ModelLink link)
    {
        // The cast to Object selects the add(Object) override below, which is where null is
        // rejected.
        add((Object) link);
    }

    public boolean add(Object object)
    {
        // A null link is logged at info level and reported as not added rather than being stored.
        if (object == null)
        {
            _logger.info("Attempt to append null link to ");
            return false;
        }
        return super.add(object);
    }

    public void add(ModelLinks links)
    {
        // Same Collection cast as the copying constructor.
        super.addAll((Collection) links);
    }

    public boolean contains(ModelLink link)
    {
        return super.contains(link);
    }

    public boolean contains(CmdbLink link)
    {
        return super.contains(link);
    }

    public void remove(CmdbLink link)
    {
        super.remove(link);

    }

    public void remove(ModelLink link)
    {
        super.remove(link);
    }

    public void remove(CmdbLinkID linkID)
    {
        // Linear scan that calls getID() on each element, which may build a new ID per element;
        // only the first match is removed.
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            ModelLink link = (ModelLink) iter.next();
            if (link.getID().equals(linkID))
            {
                super.remove(link);
                // Returning right after the removal keeps the loop from moving on through an
                // iterator over a set that was just changed.
                return;
            }
        }
    }

    public ModelLink get(ModelLink link)
    {
        return (ModelLink) super.get(link);
    }

    public ModelLink get(CmdbLink link)
    {
        return (ModelLink) super.get(link);
    }

    public ReadOnlyIterator getLinksIterator()
    {
        // An empty set returns the shared empty iterator instead of wrapping a new one.
        if(size() == 0)
        {
            return EmptyIterator.getInstance();    
        }
        return new ReadOnlyIteratorImpl(iterator());
    }

    public CmdbLinks toCmdbLinks()
    {
        CmdbLinks results = CmdbLinkFactory.createLinks();
        ReadOnlyIterator itr = getLinksIterator();
        while(itr.hasNext())
        {
            ModelLink object = (ModelLink)itr.next();
            results.add(object.toCmdbLink());
        }
        return results;
    }
}
