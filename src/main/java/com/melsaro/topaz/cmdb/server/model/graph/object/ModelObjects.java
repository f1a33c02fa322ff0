/*
 * Set-like container of model graph nodes that supports adding, removing and looking up nodes
 * either by node or by object ID, iterating them read-only, and converting the whole set to shared
 * CmdbObjects.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ModelObjects
{
    public ReadOnlyIterator getObjectsIterator();

    public void add(ModelObject object);

    public void add(ModelObjects objects);

    public void remove(CmdbObjectID objectID);

    public void remove(ModelObject object);

    public boolean contains(ModelObject object);

    public boolean containsID(CmdbObjectID objectID);

    public ModelObject get(CmdbObjectID objectID);

    public int size();

    //Utility
    public CmdbObjects toCmdbObjects();
}
