/*
 * Removes the given links from the model. Preparation runs a topology analysis that splits the
 * given links into links to remove, objects removed along with them, links that don't exist and an
 * id-to-class map. Every later phase reads those stored results, so preparation has to run first.
 * Persistency, topology and cache act only when links to remove exist, and objects are touched
 * only in that case. For bulks, each link is placed in the first bulk where it wasn't added or
 * updated. How a missing or twice-removed link is handled is left to the subclass through
 * onRemoveNotExistingLinkError.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Map;

public abstract class AbstractModelUpdateRemoveLinks extends AbstractExternalModelUpdate {

    /**
     * Set only by the constructors, never null or empty.
     */
    private CmdbLinks _givenLinks;
    /**
     * This and the next three fields are filled by updatePreparation from the analysis results and
     * stay null until it runs.
     */
    private CmdbLinks _linksForRemove;
    private CmdbObjects _objectsForRemove;
    private CmdbLinks _notExistingLinks;

    private Map _idToClassMap;

    /**
     * setGivenLinks throws IllegalArgumentException for a null or empty collection.
     */
    public AbstractModelUpdateRemoveLinks(CmdbLinks links) {
        setGivenLinks(links);
    }

    public AbstractModelUpdateRemoveLinks(CmdbLink link) {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(link);
        setGivenLinks(links);
    }

    //preparation
    public void updatePreparation(SubsystemManager subsystemManager) {
        // The analysis runs only on the given links. Its results are read right after
        // executeOperation returns.
        ModelTopologyQueryAnalyzeRemoveLinks analyzeRemoveLinks = new ModelTopologyQueryAnalyzeRemoveLinks(getGivenLinks());
        subsystemManager.executeOperation(analyzeRemoveLinks);

        //keeping analyzeRemoveLinks results (for model audit)
        setLinksForRemove(analyzeRemoveLinks.getLinksForRemove());
        setObjectsForRemove(analyzeRemoveLinks.getObjectsForRemove());
        setNotExistingLinks(analyzeRemoveLinks.getNotExistingLinks());
        setIdToClassMap(analyzeRemoveLinks.getIdToClassMap());
    }

    //validation
    public void updateValidation() {
        //nothing to validate

    }

    //persistency
    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Objects are removed before links here. Nothing is removed when the analysis found no
        // links to remove, even if it listed objects.
        if (hasLinksToRemove()) {
            if (hasObjectsToRemove()) {
                dataModelDAO.removeObjects(getObjectsForRemove());
            }
            dataModelDAO.removeLinks(getLinksForRemove());
        }
    }

    //audit
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        //counting the removed links & objects for audit
        if (!hasLinksToRemove()) {
            return;
        }
        //counting the removed links for audit
        ReadOnlyIterator linkItr = getLinksForRemove().getLinksIterator();
        while (linkItr.hasNext()) {
            modelUpdateBulkInfo.increaseRemovedLinksCount(((CmdbLink)linkItr.next()).getType(), 1);
        }

        if (!hasObjectsToRemove()) {
            return;
        }
        //counting the removed objects for audit
        ReadOnlyIterator objItr = getObjectsForRemove().getObjectsIterator();
        while (objItr.hasNext()) {
            modelUpdateBulkInfo.increaseRemovedObjectsCount(((CmdbObject)objItr.next()).getType(), 1);
        }
    }

    //update topology
    public void updateTopology(SubsystemManager subsystemManager) {
        // Topology removes links first and objects second, the reverse of the persistency and
        // cache order.
        if (hasLinksToRemove()) {
            subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getLinksForRemove()));

            if (hasObjectsToRemove()) {
                subsystemManager.executeOperation(new ModelTopologyUpdateRemoveObjects(getObjectsForRemove()));
            }
        }
    }

    //update cache
    public void updateCache(SubsystemManager subsystemManager) {
        // The cache drops objects before links, the same order as persistency.
        if (hasLinksToRemove()) {
            if (hasObjectsToRemove()) {
                subsystemManager.executeOperation(new ModelCacheUpdateRemoveObjects(getObjectsForRemove()));
            }
            subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getLinksForRemove()));
        }
    }

    public CmdbChange toCmdbChange() {
        // Always throws, so callers have to use toCmdbChanges.
        throw new UnsupportedOperationException("mothod toCmdbChange isn't implemented for " + getClass().getName());
    }

    /**
     * Returns null, not an empty collection, when nothing is removed. Otherwise it returns a
     * remove-links change built with the id-to-class map, followed by a remove-objects change.
     */
    public CmdbChanges toCmdbChanges() {
        if (!hasLinksToRemove()) {
            return null;
        }
        CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges();
        if (hasLinksToRemove()) {
            cmdbChanges.add(ModelChangesFactory.createRemoveLinksChange(getLinksForRemove(), getIdToClassMap()));
        }
        cmdbChanges.add(ModelChangesFactory.createRemoveObjectsChange(getObjectsForRemove()));
        return cmdbChanges;
    }

    /**
     * The update is valid only when the analysis found no links that don't exist.
     */
    public boolean isValidModelUpdate() {
        return !hasNotExistingLinks();
    }

    /**
     * A missing link is reported only when the same bulk didn't add it. For example, with missing
     * links {L1, L2} and L2 added in the bulk, only L1 goes to onRemoveNotExistingLinkError.
     */
    public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {
        if (isValidModelUpdate()) {
            return;
        }

        //reporting not existing links that weren't added in the bulk
        if (hasNotExistingLinks()) {

            ReadOnlyIterator iterator = getNotExistingLinks().getLinksIterator();
            while (iterator.hasNext()) {
                CmdbLink link = (CmdbLink)iterator.next();

                //checking if link was added in the bulk
                if (!modelUpdateBulk.isLinkAdded(link)) {
                    onRemoveNotExistingLinkError(link);
                }
            }
        }
    }

    //strict updates throw InvalidModelUpdateException, optimistic updates ignore the error
    protected abstract void onRemoveNotExistingLinkError(CmdbLink link);

    /**
     * Each given link is placed separately, so links from one request can end up in different
     * bulks.
     */
    public void addModelUpdateOperation(ModelUpdateBulk bulk) {
        ReadOnlyIterator iterator = getRemovedLinksIterator();
        while (iterator.hasNext()) {
            CmdbLink link = (CmdbLink)iterator.next();

            addLinkToBulk(bulk, link);
        }
    }

    /**
     * A link already removed in this bulk goes to the error hook. A link added or updated here
     * moves on to the next bulk, created on demand, and the check repeats there. For example, a
     * link added in bulk 1 and again in bulk 2 is recorded as removed in bulk 3. Otherwise the
     * link is recorded as removed in this bulk.
     */
    private void addLinkToBulk(ModelUpdateBulk bulk, CmdbLink link) {
        //a link that was already removed in this bulk is an error
        if (bulk.isLinkRemoved(link)) {
            onRemoveNotExistingLinkError(link);
        } else if (bulk.isLinkAdded(link) || bulk.isLinkUpdated(link)) {

            //the link was added or updated in this bulk - adding to the next bulk
            if (!bulk.hasNextBulk()) {
                bulk.addNextBulk();
            }
            addLinkToBulk(bulk.getNextBulk(), link);
        } else {
            bulk.addRemovedLink(link);
        }

    }

    /**
     * With 5 given links, 3 removed and 2 missing, this gives "Request to remove 5 CMDB Links
     * cause to removal of '3' links." followed by a second line counting the 2 links that weren't
     * removed.
     */
    public String getShortAuditMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Request to remove ").append(getGivenLinks().size()).append(" CMDB Links");
        if (hasLinksToRemove()) {
            sb.append(" cause to removal of '").append(getLinksForRemove().size()).append("' links.");
        }
        if (hasNotExistingLinks()) {
            sb.append("\n '").append(getNotExistingLinks().size()).append("' links weren't removed since thay don't exist in model topology");
        }
        return sb.toString();
    }

    /**
     * Adds a colon to the short message, then the full removed and not-existing link collections.
     */
    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":");

        if (hasLinksToRemove()) {
            sb.append("\nThe removed links:\n").append(getLinksForRemove());
        }

        if (hasNotExistingLinks()) {
            sb.append("\nThe links that weren't removed (not existing in model topology) are:\n").append(getNotExistingLinks());
        }
        return sb.toString();
    }

    protected boolean hasLinksToRemove() {
        return hasCmdbLinks(getLinksForRemove());
    }

    protected boolean hasNotExistingLinks() {
        return hasCmdbLinks(getNotExistingLinks());
    }

    protected boolean hasObjectsToRemove() {
        return hasObjects(getObjectsForRemove());
    }

    /**
     * Falls back to the shared EmptyIterator when hasCmdbLinks reports no given links.
     */
    protected ReadOnlyIterator getRemovedLinksIterator() {
        return hasCmdbLinks(getGivenLinks()) ? getGivenLinks().getLinksIterator() : EmptyIterator.getInstance();
    }

    protected CmdbLinks getGivenLinks() {
        return _givenLinks;
    }

    /**
     * The only place the given links are set, so the null or empty check here covers both
     * constructors.
     */
    private void setGivenLinks(CmdbLinks givenLinks) {
        if (givenLinks == null || givenLinks.isEmpty()) {
            throw new IllegalArgumentException("Couldn't remove null/empty links=" + givenLinks);
        }
        _givenLinks = givenLinks;
    }

    protected CmdbLinks getLinksForRemove() {
        return _linksForRemove;
    }

    private void setLinksForRemove(CmdbLinks linksForRemove) {
        _linksForRemove = linksForRemove;
    }

    protected CmdbObjects getObjectsForRemove() {
        return _objectsForRemove;
    }

    private void setObjectsForRemove(CmdbObjects objectsForRemove) {
        _objectsForRemove = objectsForRemove;
    }

    protected CmdbLinks getNotExistingLinks() {
        return _notExistingLinks;
    }

    private void setNotExistingLinks(CmdbLinks notExistingLinks) {
        _notExistingLinks = notExistingLinks;
    }

    private Map getIdToClassMap() {
        return _idToClassMap;
    }

    private void setIdToClassMap(Map idToClassMap) {
        _idToClassMap = idToClassMap;
    }
}
