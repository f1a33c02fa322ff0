/*
 * Static entry points for the package-private implementations. Single links are built as
 * ModelLinkImpl, with or without an explicit ID. Link collections come either as the
 * hash-set-based ModelLinksImpl or as the ArrayList-based ModelLinksListImpl, which keeps
 * insertion order and allows duplicates.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public class ModelLinkFactory
{
    /**
     * With no ID given, the link derives its ID from its type and end IDs each time getID() is
     * called.
     */
    public static ModelLink create(String type, ModelObject end1, ModelObject end2)
    {
        return new ModelLinkImpl(type, end1, end2);
    }

    public static ModelLink create(String type, ModelObject end1, ModelObject end2, CmdbLinkID linkID)
    {
        return new ModelLinkImpl(type, end1, end2, linkID);
    }

    public static ModelLinks createLinks()
    {
        return new ModelLinksImpl();
    }

    public static ModelLinks createLinksList()
    {
        return new ModelLinksListImpl();
    }

    /**
     * capacity is only the initial size of the backing ArrayList; the list still grows beyond it.
     */
    public static ModelLinks createLinksList(int capacity)
    {
        return new ModelLinksListImpl(capacity);
    }
}
