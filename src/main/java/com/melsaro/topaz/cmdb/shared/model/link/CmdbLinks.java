/*
 * Declares a collection of links keyed by link id, with add, removal, lookup and membership by id,
 * a read-only iterator over the links, a size, and an equality test that ignores order.
 */
package com.melsaro.topaz.cmdb.shared.model.link;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbLinks
{

    void add(CmdbLink link);

    boolean remove(CmdbLinkID linkID);

    CmdbLink get(CmdbLinkID linkID);

    boolean contains(CmdbLinkID foundLinkID);

    ReadOnlyIterator getLinksIterator();

    boolean isEmpty();

    int size();

    boolean equalsIgnoreOrder(Object other);
}
