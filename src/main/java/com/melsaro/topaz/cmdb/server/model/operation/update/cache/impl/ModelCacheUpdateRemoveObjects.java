package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Removes from the cache all the old entries having the same ID as the objects in the 
 * list received in the constructor. After this, the old entry for the IDs will not exist
 * in the cache anymore.
 */
public class ModelCacheUpdateRemoveObjects extends AbstractModelCacheUpdate
{
    private CmdbObjects _objects = null;
    
    /**
     * Creates the ModelCacheUpdateRemoveObjects action having as parameters the set 
     * of objects for which
     * the cache entry should be deleted
     * @param ids the objects whose old entries should be deleted in the cache
     */
    public ModelCacheUpdateRemoveObjects(CmdbObjects ids)
    {
        setObjects(ids);        
    }

    /**
     * Returns a name that identifies the action
     * @return the name of the action
     */
    public String getOperationName()
    {
        return "Model Cache Update: removes objects from proprties cache";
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
                // Removal is by ID only, so the cached entry for that ID is dropped whatever
                // object it held.
                modelQueryManger.removeCacheEntry(object.getID());
            }
        }
    }

    public String getShortAuditMessage()
    {
        // Gives the count of objects passed in, not the number of cache entries actually removed.
        return "Remove " + getObjects().size() + " CMDB Objects from model cache";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        // Unlike the link updates, the whole set is appended as one value rather than one line per
        // object.
        sb.append(getObjects());        
        return sb.toString();
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects ids)
    {
        _objects = ids;
    }

}
