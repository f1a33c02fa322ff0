package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The server side class for updating the cache of the ModelQuery manager.
 * The caller has to set a list of objects. The cache entry of every object in the list
 * is added or updated with the object. Locks for updating are not taken.
 */
public class ModelCacheUpdateUpdateObjects extends AbstractModelCacheUpdate
{
    private CmdbObjects _objects = null;
    
    /**
     * Create ModelCacheUpdateUpdateObjects with a list of objects' new attributes
     * @param objects for every object in the list an entry is added or updated in the cache
     */
    public ModelCacheUpdateUpdateObjects(CmdbObjects objects)
    {
        // The set is stored as given, so later changes to it by the caller show up when the update
        // runs.
        setObjects(objects);        
    }

    public String getOperationName()
    {        
        return "Model Cache Update: update objects properties";
    }

 
    public void updateModelCache(ModelQueryManager modelQueryManger, CmdbResponse errorObject)
    {
        // A null set makes this a no-op, but the audit message methods below do not check for
        // null.
        if (getObjects() != null)
        {
            ReadOnlyIterator it = getObjects().getObjectsIterator();
            while (it.hasNext())
            {
                CmdbObject object = (CmdbObject) it.next();
                // The entry is keyed by the object's ID and replaced outright, so the last object
                // with a given ID wins.
                modelQueryManger.updateCacheEntry(object.getID(), object);
            }
        }
    }

    public String getShortAuditMessage()
    {
        return "Add or update " + getObjects().size() + " CMDB objects in model cache";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        // Writes one line per object after the summary, e.g. three objects give four lines.
        ReadOnlyIterator it = getObjects().getObjectsIterator();
        while (it.hasNext())
        {
            CmdbObject object = (CmdbObject) it.next();
            sb.append(object).append('\n');
        }
        return sb.toString();
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        _objects = objects;
    }


}
