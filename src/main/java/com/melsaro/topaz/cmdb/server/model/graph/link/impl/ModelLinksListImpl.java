/*
 * ArrayList-backed ModelLinks that keeps insertion order and, unlike the hash-set version, accepts
 * duplicates and does not check for null. Lookups, contains and removals use ArrayList's
 * equals-based linear search, so each one takes time in proportion to the size. The get overloads
 * throw IllegalArgumentException when nothing matches, and removal by ID stops at the first
 * element whose getID() equals the given ID.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ModelLinksListImpl extends ArrayList implements ModelLinks
{
    ModelLinksListImpl()
    {
    }

    public ModelLinksListImpl(int initialCapacity)
    {
        super(initialCapacity);
    }

    public ReadOnlyIterator getLinksIterator()
    {
        if(size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }

    public ModelLink get(ModelLink link)
    {
        // ArrayList.indexOf calls the argument's equals on each element in turn, so the argument's
        // equals decides the match and the first matching position wins.
        int index = super.indexOf(link);
        if(index != -1)
        {
            return (ModelLink)super.get(index);
        }
        else
        {
            throw new IllegalArgumentException("Link not found in list. Link = " + link);
        }
    }

    public ModelLink get(CmdbLink link)
    {
        // Here the CmdbLink's own equals is tested against each stored ModelLink.
        int index = super.indexOf(link);
        if(index != -1)
        {
            return (ModelLink)super.get(index);
        }
        else
        {
            throw new IllegalArgumentException("Link not found in list. Link = " + link);
        }
    }

    public void add(ModelLink link)
    {
        // The boolean from ArrayList.add is dropped and nothing is checked, so the same link can
        // be added more than once.
        super.add(link);
    }

    public void add(ModelLinks links)
    {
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
        // ArrayList.remove(Object) removes only the first equal element and leaves later
        // duplicates in place.
        super.remove(link);
    }

    public void remove(CmdbLinkID linkID)
    {
        Iterator iter = iterator();
        while (iter.hasNext())
        {
            ModelLink link = (ModelLink) iter.next();
            if (link.getID().equals(linkID))
            {
                super.remove(link);
                // Returning right after the removal avoids calling next() on an iterator whose
                // list was just changed, which would throw ConcurrentModificationException.
                return;
            }
        }
    }

    public void remove(ModelLink link)
    {
        super.remove(link);
    }

    /**
     * Elements are converted in list order; an empty list gives an empty CmdbLinks.
     */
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
