/*
 * Declares a set of link ids with add, membership, removal, emptiness and a read-only iterator.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbLinkIds
{
    void add(CmdbLinkID linkID);

    boolean contains(CmdbLinkID linkID);

    boolean remove(CmdbLinkID linkID);

    ReadOnlyIterator getLinkIdsIterator();

    boolean isEmpty();

}
