/*
 * Update that adds a batch of CMDB links. Its modelUpdateExecute does not run the base class's
 * prepare, validate, persist, topology and notify steps. Instead it hands the stored links to a
 * new ModelUpdateAddOrIgnoreLinks and runs it with the same manager and response. The step methods
 * below write the links to the DAO, run the topology and cache operations, and build an add-links
 * change, but they run only when some other caller invokes them. The inherited doExecute still
 * writes the audit lines after the delegation, using this class's messages.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddLinks extends AbstractExternalModelUpdate
{
	/**
	 * The public constructor stores the caller's collection itself, not a copy, so later changes
	 * the caller makes to it are seen here.
	 */
	private CmdbLinks _links;

	public ModelUpdateAddLinks(CmdbLinks cmdbLinks)
	{
		setLinks(cmdbLinks);
	}

	/**
	 * Builds a fresh collection holding the one link; it is protected so that the single-link
	 * subclass can reach it.
	 */
	protected ModelUpdateAddLinks(CmdbLink cmdbLink)
	{
		CmdbLinks cmdbLinks = CmdbLinkFactory.createLinks();
		cmdbLinks.add(cmdbLink);
		setLinks(cmdbLinks);
	}

	public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response)
	{
		// Because this override replaces the base pipeline, this class's updatePreparation,
		// updateValidation, updatePersistency, updateTopology and sendNotifications are not called
		// on this path.
		ModelUpdateAddOrIgnoreLinks modelUpdateAddOrIgnoreLinks= new ModelUpdateAddOrIgnoreLinks(getLinks());
	    modelUpdateAddOrIgnoreLinks.execute(modelUpdateManager, response);

	}

	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
	{
		// Rejects every call, so this operation cannot record itself in an update bulk.
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes nothing. This two-argument form is separate from the one-argument logAuditMessage
	 * inherited from AbstractModelUpdate, which still applies.
	 */
	protected void logAuditMessage(String callerApplicationName, CmdbCustomerID customerID)
	{
	}

    public String getOperationName()
    {
        return  "Model Update: Add link (delegator to ModelUpdateAddOrIgnoreLinks)";
    }

    public void updateValidation()
    {
        //Nothing to do here
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
    {
        // Passes every stored link to the DAO, with no filtering step like the one the objects
        // update has.
        dataModelDAO.addLinks(getLinks());
    }

    public void updateTopology(SubsystemManager subsystemManager)
    {
        ModelTopologyUpdateAddLinks modelTopologyUpdateAddLinks = new ModelTopologyUpdateAddLinks(getLinks());
        subsystemManager.executeOperation(modelTopologyUpdateAddLinks);
    }

    public void updateCache(SubsystemManager subsystemManager)
    {
        ModelCacheUpdateUpdateLinks modelCacheUpdateUpdateLinks = new ModelCacheUpdateUpdateLinks(getLinks());
        subsystemManager.executeOperation(modelCacheUpdateUpdateLinks);
    }

    public CmdbChange toCmdbChange()
    {
        return ModelChangesFactory.createAddLinksChange(getLinks());
    }

    public String getShortAuditMessage()
    {
        // For example, three links give "Add 3 CMDB links". A null links collection raises
        // NullPointerException here and in the detailed message.
        return "Add " + getLinks().size() + " CMDB links";
    }

    public String getDetailedAuditMessage()
    {
        // Starts with the short message and ":\n", then adds one line per link from its toString.
        // Two links give the header followed by two newline-terminated lines.
        StringBuffer sb = new StringBuffer(getShortAuditMessage());
        sb.append(":\n");

        ReadOnlyIterator cmdbLinksIter = getLinks().getLinksIterator();
        while (cmdbLinksIter.hasNext())
        {
            CmdbLink cmdbLink = (CmdbLink) cmdbLinksIter.next();
            sb.append(cmdbLink).append('\n');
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
