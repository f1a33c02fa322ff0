/*
 * Shared ModelLinks instance, reached through getInstance(), that answers reads as an empty
 * collection would. The iterator is the shared empty iterator, every contains overload returns
 * false and size() returns 0. The get, add and remove overloads and toCmdbLinks throw
 * UnsupportedOperationException, so code that may receive this instance must not look links up in
 * it, change it or convert it.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyModelLinks extends ModelLinksImpl
{
    /**
     * Created once when the class loads; the private constructor keeps this the only instance.
     */
    private static ModelLinks _theInstance = new EmptyModelLinks();

    private EmptyModelLinks()
    {
    }

    public static ModelLinks getInstance()
    {
        return _theInstance;
    }
    public ReadOnlyIterator getLinksIterator()
    {
        return EmptyIterator.getInstance();
    }

    public ModelLink get(ModelLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public ModelLink get(CmdbLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void add(ModelLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void add(ModelLinks links)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public boolean contains(ModelLink link)
    {
        return false;
    }

    /**
     * Extra overload beyond the ModelLinks interface; like the others it reports no match.
     */
    public boolean contains(CmdbLinkID linkID)
    {
        return false;
    }

    public boolean contains(CmdbLink link)
    {
        return false;
    }

    public void remove(CmdbLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void remove(CmdbLinkID linkID)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public void remove(ModelLink link)
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }

    public int size()
    {
        return 0;
    }

    /**
     * Throws rather than returning an empty CmdbLinks, so callers that may hold this instance need
     * to check size() first.
     */
    public CmdbLinks toCmdbLinks()
    {
        throw new UnsupportedOperationException("This is an empty implementation.");
    }
}
