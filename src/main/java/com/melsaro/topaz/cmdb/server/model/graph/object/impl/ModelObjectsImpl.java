/*
 * Hash-set-backed collection of model graph nodes that builds on CmdbFlyweightHashSet and adapts
 * its generic Object methods to the typed ModelObjects interface. Each typed single add funnels
 * through add(Object), which drops null with an info log and returns false. Lookups and removals
 * by ID pass the CmdbObjectID straight to the set and rely on the stored nodes, which are their
 * own IDs, to match it. The iterator and the CmdbObjects conversion read the set without changing
 * it.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

import java.util.Collection;

class ModelObjectsImpl extends CmdbFlyweightHashSet implements ModelObjects
{
    private static Log _logger = LogFactory.getEasyLog(ModelObjectsImpl.class);

    public ModelObjectsImpl()
    {
        super();
    }

    public ModelObjectsImpl(int initialCapacity)
    {
        super(initialCapacity);
    }

    public ModelObjectsImpl(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }

    /**
     * The argument must also be a Collection, as ModelObjectsImpl is; otherwise the cast throws
     * ClassCastException.
     */
    public ModelObjectsImpl(ModelObjects collection)
    {
        super((Collection)collection);
    }

    public boolean add(Object object)
    {
        if(object == null)
        {
            _logger.info("Attempt to append null object to ");
            return false;
        }
        return super.add(object);
    }

    public void add(ModelObject object)
    {
        add((Object)object);
    }

    public void add(ModelObjects objects)
    {
        // Bulk add with the same Collection requirement as the copying constructor.
        super.addAll((Collection)objects);
    }

    public void remove(CmdbObjectID objectID)
    {
        super.remove(objectID);
    }

    public void remove(ModelObject object)
    {
        super.remove(object);
    }

    public boolean contains(ModelObject object)
    {
        return super.contains(object);
    }

    public boolean containsID(CmdbObjectID objectID)
    {
        return super.contains(objectID);
    }

    public ModelObject get(CmdbObjectID objectID)
    {
        // Returns the stored element matching the ID, cast to ModelObject, so the set must hold
        // only ModelObject instances.
        return (ModelObject)super.get(objectID);
    }    

    public ReadOnlyIterator getObjectsIterator()
    {
        // An empty set returns the shared empty iterator instead of wrapping a new one.
        if(size() == 0)
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }

    public CmdbObjects toCmdbObjects()
    {
        // Each node is converted with toCmdbObject into a new result collection, so links are not
        // included and later edits to this set do not change it.
        CmdbObjects results = CmdbObjectFactory.createObjects();
        ReadOnlyIterator itr = getObjectsIterator();
        while(itr.hasNext())
        {
            ModelObject object = (ModelObject)itr.next();
            results.add(object.toCmdbObject());
        }
        return results;
    }
}
