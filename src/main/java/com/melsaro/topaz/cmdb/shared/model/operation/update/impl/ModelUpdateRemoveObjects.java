/*
 * Represents removal of CMDB objects by id, together with the links that a topology analysis
 * reports for them. updatePreparation must run before the persistence, topology, cache and change
 * steps: it executes that analysis once and stores the objects and links to remove, which those
 * later steps read. Each later step handles links before objects. Direct execution instead
 * delegates to ModelUpdateRemoveObjectsIfExist over the stored ids.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.EmptyCmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

public class ModelUpdateRemoveObjects extends AbstractExternalModelUpdate {
    /**
     * Ids given by the caller; read only by the analysis and by the delegated execution.
     */
    private CmdbObjectIds _ids;
    /**
     * Filled by updatePreparation; stays null until it runs.
     */
    private CmdbObjects _removedCmdbObjects;
    /**
     * Filled by updatePreparation; read through getRemovedCmdbLinks, which never returns null.
     */
    private CmdbLinks _removedCmdbLinks;


    /**
     * Constracts a new instance of <CODE>ModelUpdateRemoveObjects</CODE>.
     *
     * @param ids the ids of objects to be removed
     */
    public ModelUpdateRemoveObjects(CmdbObjectIds ids) {
        setIds(ids);
    }

    public ModelUpdateRemoveObjects(CmdbObjectID objectID) {
        // Wraps one id in a new id collection so it follows the same path as the bulk constructor.
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(objectID);
        setIds(ids);
    }

    public String getOperationName() {
        return "Model Update: Remove Objects (delegator to ModelUpdateRemoveObjectsIfExist)";
    }

    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response) {
        ModelUpdateRemoveObjectsIfExist modelUpdateRemoveObjectsIfExist = new ModelUpdateRemoveObjectsIfExist(getIds());
        modelUpdateRemoveObjectsIfExist.execute(modelUpdateManager, response);
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // Bulk info is not supported here; every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * This method and the two overloads below are empty, so this operation writes no audit log
     * itself.
     */
    protected void logAuditMessage(String callerApplicationName, CmdbCustomerID customerID) {
    }

    protected void logAuditMessage(CmdbCustomerID customerID) {
    }

    protected void logAuditMessage(String messagePrefix, String callerApplicationName, CmdbCustomerID customerID) {
    }

    public void updatePreparation(SubsystemManager subsystemManager) {
        // With null or empty ids no analysis is run and both results become empty sets, so the
        // later steps still get non-null inputs.
        if (getIds() != null && getIds().size() != 0) {
            ModelTopologyQueryAnalyzeRemoveObjects analyzeRemoveObjects = new ModelTopologyQueryAnalyzeRemoveObjects(getIds());
            // The query must execute before its results are read back from the same query object.
            subsystemManager.executeOperation(analyzeRemoveObjects);
            setRemovedCmdbObjects(analyzeRemoveObjects.getRemovedCmdbObjects());
            setRemovedCmdbLinks(analyzeRemoveObjects.getRemovedCmdbLinks());
        }
        else {
            setRemovedCmdbObjects(EmptyCmdbObjects.getInstance());
            setRemovedCmdbLinks(CmdbLinkFactory.createEmptyLinks());
        }
    }

    public void updateValidation() {
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Links are removed first and only if the analysis found any; object removal is called
        // even for an empty object set.
        if (hasLinksToRemove())
            dataModelDAO.removeLinks(getRemovedCmdbLinks());

        dataModelDAO.removeObjects(getRemovedCmdbObjects());
    }

    /**
     * The link getter's empty fallback makes this return false rather than fail when no links were
     * stored.
     */
    private boolean hasLinksToRemove() {
        return getRemovedCmdbLinks().size() > 0;
    }

    public void updateTopology(SubsystemManager subsystemManager) {
        if (hasLinksToRemove())
            subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getRemovedCmdbLinks()));

        subsystemManager.executeOperation(new ModelTopologyUpdateRemoveObjects(getRemovedCmdbObjects()));
    }

    public void updateCache(SubsystemManager subsystemManager) {
        if (hasLinksToRemove())
            subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getRemovedCmdbLinks()));

        subsystemManager.executeOperation(new ModelCacheUpdateRemoveObjects(getRemovedCmdbObjects()));
    }

    public CmdbChange toCmdbChange()
    {
        // Single-change conversion always throws; this operation's changes come from
        // toCmdbChanges, which can produce two.
        throw new UnsupportedOperationException(
                new StringBuffer().append("mothod toCmdbChange isn't implemented for ").append(getClass().getName())
                        .toString());
    }

    public CmdbChanges toCmdbChanges()
    {
        // Example: if the analysis found 3 objects and 5 links, two changes are returned,
        // remove-links then remove-objects; with no links, only the remove-objects change is
        // added.
        CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges();

        if (hasLinksToRemove())
            cmdbChanges.add(ModelChangesFactory.createRemoveLinksChange(getRemovedCmdbLinks(), null));

        cmdbChanges.add(ModelChangesFactory.createRemoveObjectsChange(getRemovedCmdbObjects()));

        return cmdbChanges;
    }

    public String getShortAuditMessage() {
        // Both audit texts are fixed strings pointing to ModelUpdateRemoveObjectsIfExist and do
        // not describe the ids.
        return "Deprecated api. See short audit message of ModelUpdateRemoveObjectsIfExist.";
    }


    public String getDetailedAuditMessage()
    {
        return "Deprecated api. See detailed audit message of ModelUpdateRemoveObjectsIfExist.";
    }


    private CmdbObjectIds getIds() {
        return _ids;
    }

    private void setIds(CmdbObjectIds ids) {
        _ids = ids;
    }

    private CmdbObjects getRemovedCmdbObjects() {
        return _removedCmdbObjects;
    }

    private void setRemovedCmdbObjects(CmdbObjects removedCmdbObjects) {
        _removedCmdbObjects = removedCmdbObjects;
    }

    private CmdbLinks getRemovedCmdbLinks() {
        // A fresh empty set is returned instead of null, so callers need no null check.
        if (_removedCmdbLinks == null) {
            return CmdbLinkFactory.createEmptyLinks();
        }

        return _removedCmdbLinks;
    }

    private void setRemovedCmdbLinks(CmdbLinks removedCmdbLinks) {
        _removedCmdbLinks = removedCmdbLinks;
    }

}
