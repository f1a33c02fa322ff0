package com.melsaro.topaz.cmdb.server.model.graph.link;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A collection of ModelLinks.
 */
public interface ModelLinks
{
    /**
     * @return Returns an iterator over the Links.
     */
    ReadOnlyIterator getLinksIterator();

    /**
     * Returns the stored link equal to the argument; a missing link yields null or an exception
     * depending on the implementation.
     */
    ModelLink get(ModelLink link);

    ModelLink get(CmdbLink link);

    /**
     * appends a model link to self.
     * @param link the model link to append.
     */
    void add(ModelLink link);

    /**
     * Appends every link of the given collection; the set implementation drops duplicates, the
     * list keeps them.
     */
    void add(ModelLinks links);

    boolean contains(ModelLink link);
    boolean contains(CmdbLink link);

    void remove(CmdbLink link);
    /**
     * Removes at most the first link whose ID equals the given one.
     */
    void remove(CmdbLinkID linkID);
    void remove(ModelLink link);

    int size();

    CmdbLinks toCmdbLinks();
}
