/*
 * Represents an update of existing CMDB links. Direct execution delegates to
 * ModelUpdateLinksIfExist. In the phased path updatePreparation runs first and replaces the stored
 * links with the result of the manager's attribute calculation. Persistence, cache, change and
 * audit steps then all read that replaced set, while the topology step does nothing.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateUpdateLinks extends AbstractExternalModelUpdate {
    /**
     * Holds the caller's links until updatePreparation swaps in the calculated set.
     */
    private CmdbLinks _links;


    public ModelUpdateUpdateLinks(CmdbLinks links) {
        setLinks(links);
    }


    /**
     * Wraps a single link in a new collection so it follows the same path as a bulk of one.
     */
    public ModelUpdateUpdateLinks(CmdbLink link) {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(link);
        setLinks(links);
    }

    public String getOperationName() {
        return "Model Update: Update links (delegator to ModelUpdateLinksIfExist)";
    }

    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response) {
        // The delegate is built over the currently stored links and given the caller's manager and
        // response.
        ModelUpdateLinksIfExist modelUpdateLinksIfExist = new ModelUpdateLinksIfExist(getLinks());
        modelUpdateLinksIfExist.execute(modelUpdateManager, response);
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // Bulk info is not supported here; every call throws.
        throw new UnsupportedOperationException();
    }

    protected void logAuditMessage(String callerApplicationName, CmdbCustomerID customerID) {
    }

    public void updatePreparation(SubsystemManager subsystemManager) {
        // The cast means this step only works when the subsystem manager is a ModelUpdateManager;
        // any other type throws ClassCastException.
        ModelUpdateManager modelUpdateManager = (ModelUpdateManager) subsystemManager;
        CmdbLinks cmdbLinks = modelUpdateManager.calculateAttributesOnUpdate(getLinks());
        // Later steps see the calculated links, not the caller's originals.
        setLinks(cmdbLinks);
    }

    public void updateValidation() {
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Persists whatever set updatePreparation left, so preparation must run first for
        // calculated attributes to be stored.
        dataModelDAO.updateLinks(getLinks());
    }

    /**
     * Link updates change no topology here; the method is empty.
     */
    public void updateTopology(SubsystemManager subsystemManager) {
    }

    public void updateCache(SubsystemManager subsystemManager) {
        subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getLinks()));
    }

    public CmdbChange toCmdbChange()
    {
        return ModelChangesFactory.createUpdateLinksChange(getLinks());
    }

    public String getShortAuditMessage() {
        return new StringBuffer().append("Update ").append(getLinks().size()).append(" CMDB links").toString();
    }

    public String getDetailedAuditMessage()
    {
        // Example: three links give "Update 3 CMDB links:" followed by one line per link.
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
