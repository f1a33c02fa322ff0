/*
 * Stores links in a HashMap keyed by each link's ID, so lookup, removal and membership are
 * hash-based and iteration follows the map's order, not insertion order.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.NoSuchElementException;

class CmdbLinksMapImpl extends HashMap implements CmdbLinks
{
    public void add(CmdbLink link)
    {
        if (null == link)
        {
            throw new IllegalArgumentException("Attempt to append null link ");
        }
        // A link whose ID is already present replaces the stored one, so the map holds at most one
        // link per ID.
        put(link.getID(), link);
    }

    public boolean remove(CmdbLinkID id)
    {
        if (containsKey(id))
        {
            super.remove(id);
            return true;
        }
        return false;
    }

    public CmdbLink get(CmdbLinkID id)
    {
        if (containsKey(id))
        {
            return (CmdbLink)super.get(id);
        }
        throw new NoSuchElementException("Link [id=" + id + "] doesn't exist in CmdbLinksMapImpl");
    }

    public boolean contains(CmdbLinkID id)
    {
            return containsKey(id);
    }

    public ReadOnlyIterator getLinksIterator()
    {
        if ( isEmpty() )
        {
            return EmptyIterator.getInstance();
        }
        else
        {
            return new ReadOnlyIteratorImpl(values().iterator());
        }
    }

    public boolean equalsIgnoreOrder(Object object)
    {
        // Uses HashMap equality: true when the other object is a Map with the same IDs mapped to
        // equal links, which ignores order by nature.
        return equals(object);
    }

}
