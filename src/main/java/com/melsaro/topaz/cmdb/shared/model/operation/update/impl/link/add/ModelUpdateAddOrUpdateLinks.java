/*
 * Adds the given links to the model and updates the ones that already exist, as an optimistic
 * update. After the superclass preparation, the existing links are replaced by copies filtered of
 * default-valued properties. After validation they are replaced again by the set from
 * prepareLinksForUpdate. That existing-links set is shared state: persistency, audit counting,
 * cache and change building all read it, so preparation and post-validation must run before those
 * steps. New links are handled through the superclass, and existing ones get the update calls
 * here.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddOrUpdateLinks extends AbstractModelUpdateAddLinks implements OptimisticModelUpdate {

    public ModelUpdateAddOrUpdateLinks(CmdbLinks links) {
        super(links);
    }

    public ModelUpdateAddOrUpdateLinks(CmdbLink link) {
        super(link);
    }

    public String getOperationName() {
        return "Model Update: Add Or Update Links";
    }

    /**
     * Puts the link into the bulk that follows this one, creating it when this is the last bulk,
     * so its add or update is done after the current bulk's work. It is added through
     * addAddedLinkToBulk on that next bulk.
     */
    protected void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk) {
        if (!bulk.hasNextBulk()) {
            bulk.addNextBulk();
        }
        addAddedLinkToBulk(bulk.getNextBulk(), link);
    }

    /**
     * Records the link on the bulk as add-or-update. The cast means the bulk must be a
     * ModelUpdateOptimisticBulk, or a ClassCastException is thrown.
     */
    protected void appendAddedLinkToBulk(ModelUpdateBulk bulk, CmdbLink link) {
        ((ModelUpdateOptimisticBulk)bulk).addAddedOrUpdatedLink(link);
    }

    /**
     * Calls the superclass preparation before reading getExistingLinks, then replaces that set
     * with the copies built by removeDefaultProperties.
     */
    public void updatePreparation(SubsystemManager subsystemManager) {
        super.updatePreparation(subsystemManager);

        //removing all default properties values
        setExistingLinks(removeDefaultProperties(getExistingLinks()));
    }

    /**
     * Rejects the whole update when any link has an end missing from the model topology; the
     * message includes getInvalidLinks.
     */
    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
        if (hasInvalidLinks()) {
            throw new InvalidModelUpdateException("Couldn't append link that one (or more) of its ends doesn't exist in model topology: \n" +
                    "The missing end: " + getInvalidLinks());
        }
    }

    /**
     * Runs after validation. The set returned by prepareLinksForUpdate replaces the existing
     * links, so persistency, cache and change building all work on the prepared links.
     */
    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager) {
        super.updatePostValidationActions(modelUpdateManager);

        //preparing the existing links for update
        CmdbLinks objectsForUpdate = AbstractModelUpdateLinks.prepareLinksForUpdate(getExistingLinks(), modelUpdateManager);
        setExistingLinks(objectsForUpdate);
    }

    /**
     * Builds a new collection and leaves the argument as it was. A null argument gives an empty
     * collection, not null. Each link is wrapped by createLinkWithPropertyDefaultValuesFilter, so
     * three existing links give three filtered links.
     */
    private CmdbLinks removeDefaultProperties(CmdbLinks existingLinks) {
        CmdbLinks linksWithoutDefaultValueProps = CmdbLinkFactory.createLinks();
        if (existingLinks != null) {
            ReadOnlyIterator itr = existingLinks.getLinksIterator();
            while (itr.hasNext()) {
                linksWithoutDefaultValueProps.add(CmdbLinkFactory.createLinkWithPropertyDefaultValuesFilter((CmdbLink)itr.next()));
            }
        }
        return linksWithoutDefaultValueProps;
    }

    /**
     * New links are added before existing ones are updated, and each DAO call is made only when
     * its set has links.
     */
    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        if (hasLinksToAdd()) {
            dataModelDAO.addLinks(getLinksForAdd());
        }

        if (hasExistingLink()) {
            dataModelDAO.updateLinks(getExistingLinks());
        }
    }

    /**
     * After the superclass counts, each existing link adds 1 to the updated count for its type.
     * For example, two links of type A and one of type B add 2 to A and 1 to B.
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        super.addModelUpdateInfo(modelUpdateBulkInfo);
        if (!hasExistingLink()) {
            return;
        }
        //counting the updated links for audit
        ReadOnlyIterator linkItr = getExistingLinks().getLinksIterator();
        while (linkItr.hasNext()) {
            modelUpdateBulkInfo.increaseUpdatedLinksCount(((CmdbLink)linkItr.next()).getType(), 1);
        }
    }

    /**
     * The superclass cache update runs first, then one ModelCacheUpdateUpdateLinks for all
     * existing links, only if there are any.
     */
    public void updateCache(SubsystemManager subsystemManager) {
        super.updateCache(subsystemManager);
        if (hasExistingLink()) {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getExistingLinks()));
        }
    }

    /**
     * Combines the superclass's single add change with an update change for the existing links. A
     * null change is skipped, so the result can be empty but is never null.
     */
    public CmdbChanges toCmdbChanges() {
        CmdbChange addLinksChange = super.toCmdbChange();

        CmdbChange updateLinksChange = hasExistingLink() ?
                ModelChangesFactory.createUpdateLinksChange(getExistingLinks()) :
                null;

        CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges();
        if (addLinksChange != null) {
            cmdbChanges.add(addLinksChange);
        }
        if (updateLinksChange != null) {
            cmdbChanges.add(updateLinksChange);
        }
        return cmdbChanges;
    }

}
