package com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The server side class for removing the links received in the constructor
 * from the model topology.
 */
public class ModelUpdateTopologyRemoveLinks extends AbstractModelTopologyUpdate
{
    private CmdbLinks _links = null;
    
    /**
     * Create ModelUpdateTopologyRemoveLinks with a list of links to be removed
     * from the topology
     * @param links the links to be removed from the model topology
     */
    public ModelUpdateTopologyRemoveLinks(CmdbLinks links)
    {
        // The list is stored as given, so later changes to it by the caller show up when the
        // update runs.
        setLinks(links);        
    }

    /**
     * Returns a name that identifies the action
     * @return the name of the action
     */
    public String getOperationName()
    {
        return "Model Topology Update: Remove links";
    }

    public void updateModelTopology(ModelTopologyManager modelTopologyManger, CmdbResponse errorObject)
    {
        // The whole list goes to the manager in one call; unlike the cache updates, there is no
        // null check here.
        modelTopologyManger.removeLinks(getLinks());
    }

    public String getShortAuditMessage()
    {
        // Gives the count of links passed in, not the number actually removed.
        return "Remove " + getLinks().size() + " CMDB Links from model topology";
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
