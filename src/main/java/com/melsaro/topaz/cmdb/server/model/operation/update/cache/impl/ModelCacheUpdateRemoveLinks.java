package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Removes from the cache all the old entries having the same ID as the links in the 
 * list received in the constructor. After this, the old entry for the IDs will not exist
 * in the cache anymore.
 */
public class ModelCacheUpdateRemoveLinks extends AbstractModelCacheUpdate
{
    private CmdbLinks _links = null;
    
    /**
     * Creates the ModelCacheUpdateRemoveLinks action having as parameters the list of links for which
     * the cache entry should be deleted
     * @param ids the links whose old entries should be deleted in the cache
     */
    public ModelCacheUpdateRemoveLinks(CmdbLinks ids)
    {
        // The list is stored as given, so later changes to it by the caller show up when the
        // update runs.
        setLinks(ids);        
    }

    /**
     * Returns a name that identifies the action
     * @return the name of the action
     */
    public String getOperationName()
    {
        return "Model Cache Update: remove links' proprties from cache";
    }

    public void updateModelCache(ModelQueryManager modelQueryManger, CmdbResponse errorObject)
    {
        // A null list makes this a no-op, but the audit message methods below do not check for
        // null.
        if (getLinks() != null)
        {
            ReadOnlyIterator it = getLinks().getLinksIterator();
            while (it.hasNext())
            {
                CmdbLink link = (CmdbLink) it.next();
                // Removal is by ID only, so any link carrying the same ID evicts the cached entry,
                // whatever its other attributes.
                modelQueryManger.removeCacheEntry(link.getID());
            }
        }
    }

    public String getShortAuditMessage()
    {
        // Gives the count of links passed in, not the number of entries actually found and
        // removed.
        return "Remove " + getLinks().size() + " CMDB Links from model cache";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        // Writes one line per link after the summary, e.g. two links give three lines.
        ReadOnlyIterator it = getLinks().getLinksIterator();
        while (it.hasNext())
        {
            CmdbLink link = (CmdbLink) it.next();
            sb.append(link).append('\n');
        }      
        return sb.toString();
    }

    private CmdbLinks getLinks()
    {
        return _links;
    }

    private void setLinks(CmdbLinks ids)
    {
        _links = ids;
    }

}
