/*
 * Static creation point for model graph nodes and node sets, which keeps the package-private
 * implementations hidden; each node method returns a ModelObjectImpl, which also implements
 * MutableModelObject, and create() with no arguments returns an empty ModelObjectsImpl.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class ModelObjectFactory
{
    public static ModelObject create(CmdbObjectID id, String type)
    {
        return new ModelObjectImpl(id, type);
    }

    public static ModelObject create(CmdbObjectID id, String type, ModelLink[] links)
    {
        return new ModelObjectImpl(id, type, links);
    }

    /**
     * Builds the node's ID digest directly from its two 64-bit halves instead of from an existing
     * CmdbObjectID.
     */
    public static ModelObject create(long mostSign, long leastSign, String type)
    {
        return new ModelObjectImpl(mostSign, leastSign, type);
    }

    public static ModelObjects create()
    {
        return new ModelObjectsImpl();
    }
}
