package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.Serializable;

/**
 * Holds no links and no state; add is ignored, so size and isEmpty never change.
 */
class CmdbLinksEmpty implements CmdbLinks, Serializable
{
    public void add(CmdbLink link)
    {
        //do nothing because it is always empty
    }

    /**
     * This method removes a link from collection.
     * @param linkID the linkID we want to remove
     * @return false
     */
    public boolean remove(CmdbLinkID linkID)
    {
        return false;
    }

    /**
     * Always throws an UnsupportedOperationException, since this collection is empty.
     * @param linkID the linkID of the requested link
     * @return never returns normally
     */
    public CmdbLink get(CmdbLinkID linkID)
    {
        // Unlike remove and contains, a lookup fails with an exception instead of returning false
        // or null.
        throw new UnsupportedOperationException("This is an empty collection, so there is no result.");
    }

    /**
     * Returns whether a link contain the given linkID.
     * @param cmdbLinkID The input index for given link.
     * @return false as there is no element in it.
     */
    public boolean contains(CmdbLinkID cmdbLinkID)
    {
        return false;
    }

    /**
     * Returns an iterator over the links in this set.
     * Always return an empty iterator
     * @return Always return an empty iterator
     */
    public ReadOnlyIterator getLinksIterator()
    {
        return EmptyIterator.getInstance();
    }

    /**
     * Returns true since this is an empty CmdbLinks object.
     * @return true
     */
    public boolean isEmpty()
    {
        return true;
    }

    /**
     * Returns the size of this collection, which is always zero since it is empty.
     * @return 0
     */
    public int size()
    {
        return 0;
    }

    /**
     * Returns true if the given object is an empty CmdbLinks.
     * @param object the object that we want to compare to
     * @return true if the given object is an empty CmdbLinks, false otherwise
     */
    public boolean equalsIgnoreOrder(Object object)
    {
        if (object == this)
        {
            return true;
        }
        // A null argument fails this instanceof test and returns false here.
        if (!(object instanceof CmdbLinks))
        {
            return false;
        }

        if (object == null)
        {
            return false;
        }

        CmdbLinks otherLinks = (CmdbLinks)object;
        // Any CmdbLinks of size zero counts as equal, whatever its class.
        if (otherLinks.size() != 0)
        {
            return false;
        }
        return true;
    }
}
