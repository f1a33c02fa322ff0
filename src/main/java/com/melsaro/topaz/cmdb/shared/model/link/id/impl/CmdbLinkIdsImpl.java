/*
 * Implements the link-id set on top of a flyweight hash set. It refuses null ids on add and
 * contains, and hands out iteration through the read-only iterator wrapper.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id.impl;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

class CmdbLinkIdsImpl extends CmdbFlyweightHashSet implements CmdbLinkIds
{

    public void add(CmdbLinkID linkID)
    {
        // A null id is refused with IllegalArgumentException before it reaches the underlying set.
        if (linkID == null)
        {
            throw new IllegalArgumentException("Attempt to append null id ");
        }
        super.add(linkID);
    }

    public boolean contains(CmdbLinkID linkID)
    {
        if (linkID == null)
        {
            throw new IllegalArgumentException("Null id!");
        }
        return super.contains(linkID);
    }

    /**
     * Unlike add and contains, remove has no null check and passes its argument straight to the
     * underlying set.
     */
    public boolean remove(CmdbLinkID linkID)
    {
        return super.remove(linkID);
    }

    public ReadOnlyIterator getLinkIdsIterator()
    {
        // An empty set returns the shared empty iterator instead of wrapping a new iterator.
        if (isEmpty())
            return EmptyIterator.getInstance();
        else
            return new ReadOnlyIteratorImpl(iterator());
    }
}
