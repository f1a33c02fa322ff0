package com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The server side class for updating the cache of the ModelQuery manager.
 * The caller has to set a list of links. The cache entry of every link in the list
 * is added or updated with the link. Locks for updating are not taken.
 */
public class ModelCacheUpdateUpdateLinks extends AbstractModelCacheUpdate
{
    private CmdbLinks _links = null;
    
    /**
     * Create ModelCacheUpdateUpdateLinks with a list of links' new attributes
     * @param links for every link in the list an entry is added or updated 
     * in the Model query manger cache
     */
    public ModelCacheUpdateUpdateLinks(CmdbLinks links)
    {
        // The list is stored as given, so later changes to it by the caller show up when the
        // update runs.
        setLinks(links);        
    }

    public String getOperationName()
    {        
        return "Model Cache Update: update cache with links proprties ";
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
                // The entry is keyed by the link's ID and replaced outright, so the last link with
                // a given ID wins.
                modelQueryManger.updateCacheEntry(link.getID(), link);
            }
        }
    }

    public String getShortAuditMessage()
    {
        return "Add or update " + getLinks().size() + " CMDB links in model cache";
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

    private void setLinks(CmdbLinks links)
    {
        _links = links;
    }

 

  
}
