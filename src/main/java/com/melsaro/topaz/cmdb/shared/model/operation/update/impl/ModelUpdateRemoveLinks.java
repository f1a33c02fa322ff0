/*
 * Represents a request to remove a set of CMDB links as a model update. Direct execution hands the
 * stored links to a new ModelUpdateRemoveLinksIfExist and runs it. The phase methods for
 * persistence, topology, cache, change building and audit text each act on the same stored link
 * set. Both constructors end by storing a link collection through setLinks.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateRemoveLinks extends AbstractExternalModelUpdate {
    /**
     * Set once by a constructor and read by the execution, persistence, topology, cache, change
     * and audit methods.
     */
    private CmdbLinks _links;


    /**
     * Constracts a new instance of <CODE>ModelUpdateRemoveLinks</CODE>.
     *
     * @param links the links to be removed
     */
    public ModelUpdateRemoveLinks(CmdbLinks links) {
        setLinks(links);
    }


    /**
     * Wraps a single link in a new collection from CmdbLinkFactory, so it follows the same path as
     * a bulk of one.
     */
    public ModelUpdateRemoveLinks(CmdbLink link) {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(link);
        setLinks(links);
    }


    public String getOperationName() {
        return "Model Update: Remove links (delegator to ModelUpdateRemoveLinksIfExist)";
    }

    /**
     * Does no removal itself: the delegate is built over the same links and given the caller's
     * manager and response object.
     */
    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response) {
        ModelUpdateRemoveLinksIfExist modelUpdateRemoveLinksIfExist = new ModelUpdateRemoveLinksIfExist(getLinks());
        modelUpdateRemoveLinksIfExist.execute(modelUpdateManager, response);
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // Bulk info is not supported here; every call throws.
        throw new UnsupportedOperationException();
    }

    protected void logAuditMessage(String callerApplicationName, CmdbCustomerID customerID) {
    }

    public void updateValidation() {
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Data store removal is skipped when the link set is null.
        if (getLinks() != null)
            dataModelDAO.removeLinks(getLinks());
    }

    public void updateTopology(SubsystemManager subsystemManager) {
        // Topology and cache changes are each made by submitting a dedicated operation to the
        // subsystem manager.
        subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getLinks()));
    }

    public void updateCache(SubsystemManager subsystemManager) {
        subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getLinks()));
    }

    public CmdbChange toCmdbChange()
    {
        return ModelChangesFactory.createRemoveLinksChange(getLinks(), null);
    }

    public String getShortAuditMessage() {
        return new StringBuffer().append("Remove ").append(getLinks().size()).append(" CMDB Links").toString();
    }


    public String getDetailedAuditMessage()
    {
        // Appends each link's string form on its own line; for example, two links give "Remove 2
        // CMDB Links:" followed by two link lines.
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":\n");
        ReadOnlyIterator iterator = getLinks().getLinksIterator();
        while (iterator.hasNext()) {
            CmdbLink link = (CmdbLink) iterator.next();
            sb.append(link).append('\n');
        }
        return sb.toString();
    }


    private CmdbLinks getLinks() {
        return _links;
    }

    private void setLinks(CmdbLinks links) {
        _links = links;
    }
}
