/*
 * Keeps links in an ArrayList in insertion order and finds them by ID with linear scans that call
 * getID().equals on each stored link. Null links are refused on add, but no check stops two links
 * with the same ID, and ID lookups return the first match.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.NoSuchElementException;

class CmdbLinksImpl extends ArrayList implements CmdbLinks
{
    public void add(CmdbLink link)
    {
        if (null == link)
        {
            throw new IllegalArgumentException("Attempt to append null link ");
        }
        super.add(link);
    }

    /**
     * Scans twice: contains checks the ID, then get finds the link and the inherited
     * remove(Object) drops the first element equal to it; the short-circuit keeps get from
     * throwing NoSuchElementException for an unknown ID.
     */
    public boolean remove(CmdbLinkID id)
    {
        // An unknown ID returns false.
        return contains(id) && remove(get(id));
    }

    public CmdbLink get(CmdbLinkID id)
    {
        for (int idx = 0; idx < size(); ++idx)
        {
            // this.get(idx) with an int argument resolves to ArrayList.get(int), not to the ID
            // lookup.
            CmdbLink link = (CmdbLink)this.get(idx);

            if (link.getID().equals(id))
            {
                return link;
            }
        }
        throw new NoSuchElementException("Link [id=" + id + "] doesn't exist in CmdbLinksImpl");
    }

    public boolean contains(CmdbLinkID id)
    {
        for (int idx = 0; idx < size(); ++idx)
        {
            CmdbLink link = (CmdbLink)this.get(idx);

            if (link.getID().equals(id))
            {
                return true;
            }
        }

        return false;
    }

    public ReadOnlyIterator getLinksIterator()
    {
        if ( isEmpty() )
        {
            return EmptyIterator.getInstance();
        }
        else
        {
            return new ReadOnlyIteratorImpl(iterator());
        }
    }

    public boolean equalsIgnoreOrder(Object object)
    {
        if (object == this)
        {
            return true;
        }
        if (!(object instanceof CmdbLinks))
        {
            return false;
        }

        if (object == null)
        {
            return false;
        }

        CmdbLinks otherLinks = (CmdbLinks)object;
        // Equal sizes plus every other link found here by ID and equal to the stored one gives a
        // match: [A,B] against [B,A] passes both checks for each link and returns true.
        if (this.size() != otherLinks.size())
        {
            return false;
        }

        ReadOnlyIterator iter = otherLinks.getLinksIterator();
        while (iter.hasNext())
        {
            CmdbLink otherLink = (CmdbLink)iter.next();
            if (otherLink == null)
            {
                return false;
            }
            // Returns false if the other collection holds an ID that is absent here.
            if (!this.contains(otherLink.getID()))
            {
                return false;
            }
            CmdbLink thisLink = this.get(otherLink.getID());
            if (!otherLink.equals(thisLink))
            {
                return false;
            }
        }
        return true;
    }

}
