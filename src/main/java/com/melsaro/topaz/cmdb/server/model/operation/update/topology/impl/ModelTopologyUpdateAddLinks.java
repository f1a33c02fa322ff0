package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The server side class for adding links to the topology of the 
 * ModelTopologyManager. Locks for updating are not taken.
 */
public class ModelTopologyUpdateAddLinks extends AbstractModelTopologyUpdate
{
    private CmdbLinks _links = null;
    
    /**
     * Create ModelTopologyUpdateAddLinks with the list of links to be added on the 
     * topology
     * @param links the links to be added to the model topology
     */
    public ModelTopologyUpdateAddLinks(CmdbLinks links)
    {
        setLinks(links);        
    }

    public String getOperationName()
    {        
        return "Model Topology Update: Add links";
    }
 
    public void updateModelTopology(ModelTopologyManager modelTopologyManger, CmdbResponse errorObject)
    {
        // The whole list goes to the manager in one call; unlike the cache updates, there is no
        // null check here.
        modelTopologyManger.addLinks(getLinks());
    }

    public String getShortAuditMessage()
    {
        return "Add " + getLinks().size() + " CMDB links to model topology";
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
