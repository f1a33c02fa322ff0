package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckLinksExistence;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager.LinksUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * Base for link update operations. The given links are split into existing links, which are
 * updated, and not-existing links; subclasses decide whether a not-existing link is an error.
 */
public abstract class AbstractModelUpdateLinks extends AbstractExternalModelUpdate
{
    /**
     * Links that came with the update request
     */
    private CmdbLinks _givenLinks;

    /**
     * Effective links that we update: Links that were provided with the update request and that actually exist in the topology and will actually be
     * updated.
     */
    private CmdbLinks _linksForUpdate;

    /**
     * Links that were provided with the update request but that does not exist in the topology and will not be updated.
     */
    private CmdbLinks _notExistingLinks;

    public AbstractModelUpdateLinks(CmdbLinks links)
    {
        // Throws IllegalArgumentException on null or empty links, so _givenLinks is never null or
        // empty after construction.
        setGivenLinks(links);
    }

    public AbstractModelUpdateLinks(CmdbLink link)
    {
        // A single link is wrapped in a one-element collection so both constructors share the same
        // non-empty check.
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(link);
        setGivenLinks(links);
    }

    /**
     * Prepare the links for the update by selecting the links that exist in the model topology - since only them we actually update.
     * 
     * @param subsystemManager -
     *            The manager used to execute the operation that performes the major part of the job: that checks the existance of the links.
     */
    @Override
	public void updatePreparation(SubsystemManager subsystemManager)
    {
        // Must run before the other update steps: _linksForUpdate and _notExistingLinks stay null
        // until it has run.
        ModelTopologyQueryCheckLinksExistence checkLinksExistence = new ModelTopologyQueryCheckLinksExistence(getGivenLinks());
        subsystemManager.executeOperation(checkLinksExistence);

        setLinksForUpdate(checkLinksExistence.getExistingLinks());
        setNotExistingLinks(checkLinksExistence.getNotExistingLinks());
    }

    /**
     * Does no validations
     */
    @Override
	public void updateValidation()
    {}

    /**
     * Converts the links that we intend to update to update links that fit the model
     */
    @Override
	public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
    {
        // The base step runs before the links are replaced by their prepared form.
        super.updatePostValidationActions(modelUpdateManager);
        // The prepared collection replaces the existing-link set, so later steps persist, cache
        // and report the prepared links.
        CmdbLinks cmdbLinks = prepareLinksForUpdate(getLinksForUpdate(), modelUpdateManager);
        setLinksForUpdate(cmdbLinks);
    }

    /**
     * Creates "fitting update links" using the links update manager
     */
    public static CmdbLinks prepareLinksForUpdate(CmdbLinks linksToUpdate, ModelUpdateManager modelUpdateManager)
    {
        LinksUpdateManager linksUpdateManager = new LinksUpdateManager(modelUpdateManager, linksToUpdate);
        return linksUpdateManager.getLinksForUpdate();
    }

    /**
     * Updates the links in the database
     */
    @Override
	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
    {
        // Persisting, cache update and change creation are all skipped when no existing link is
        // left, so an all-missing request touches neither database nor cache.
        if (hasLinksToUpdate())
        {
            dataModelDAO.updateLinks(getLinksForUpdate());
        }
    }

    /**
     * Updates the cmdb bulk info with links update info: the existing links that were updated.
     */
    @Override
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
    {
        if (!hasLinksToUpdate())
        {
            return;
        }

        // Counts one update per link under its type; for example two links of one type and one of
        // another add 2 and 1.
        ReadOnlyIterator linkItr = getLinksForUpdate().getLinksIterator();
        while (linkItr.hasNext())
        {
            CmdbLink link = (CmdbLink) linkItr.next();
            modelUpdateBulkInfo.increaseUpdatedLinksCount(link.getType(), 1);
        }
    }

    /**
     * Links not update model topology
     */
    @Override
	public void updateTopology(SubsystemManager subsystemManager)
    {
        //links don't update model topology
    }

    /**
     * Updates the cache with operations for the updated links
     */
    @Override
	public void updateCache(SubsystemManager subsystemManager)
    {
        if (hasLinksToUpdate())
        {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getLinksForUpdate()));
        }
    }

    /**
     * Generates the cmdb update change for the updated links, or null if there are no links to update
     */
    @Override
	public CmdbChange toCmdbChange()
    {
        if (hasLinksToUpdate())
        {
            return ModelChangesFactory.createUpdateLinksChange(getLinksForUpdate());
        }
        else
        {
            return null;
        }
    }

    /**
     * Add the update operations that represent the update of the links to all the relevant buckets with respect to the other update operations in it.
     * Meaning that we want a single update operation per environment (or case) -- and not all the operations in one bulk. If there is a conflict with a
     * previous update operation we create a new bulk and try adding it there.
     */
    @Override
	public void addModelUpdateOperation(ModelUpdateBulk bulk)
    {
        // Iterates the given links, not only the existing ones, so missing links also reach the
        // removed-link check.
        ReadOnlyIterator iterator = getUpdatedLinksIterator();
        while (iterator.hasNext())
        {
            CmdbLink link = (CmdbLink) iterator.next();
            // A link removed earlier in the same bulk cannot be updated; the subclass decides
            // whether that fails.
            if (bulk.isLinkRemoved(link))
            {
                onUpdateRemovedLinkError(link);
            }
            else
            {
                addLinkToBulk(bulk, link);
            }
        }

    }

    /**
     * Adds the given link to the given bulk. If the bulk already contains an operation that conflicts with the link, we create a new bulk and try adding
     * it there.
     * 
     * @param bulk -
     *            The bulk to which we'd like to add the operation.
     * @param link -
     *            The link
     */
    protected void addLinkToBulk(ModelUpdateBulk bulk, CmdbLink link)
    {
        //if it is an already updated/added link
        if (bulk.isLinkUpdated(link) || bulk.isLinkAdded(link))
        {
            // A link already added or updated in this bulk goes to a later bulk, so each bulk
            // holds at most one operation per link. Recursion walks the chain until a free bulk is
            // found, creating bulks as needed.
            if (!bulk.hasNextBulk())
            {
                bulk.addNextBulk();
            }

            //try adding it to the next bulk
            addLinkToBulk(bulk.getNextBulk(), link);
        }
        else
        //We can add it to the bulk
        {
            bulk.addUpdatedLink(link);
        }
    }

    /**
     * Handling a case of update on a link which is not in topology
     * 
     * @param link
     */
    protected abstract void onUpdateRemovedLinkError(CmdbLink link);

    /**
     * @see com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate#isValidModelUpdate()
     */
    public boolean isValidModelUpdate()
    {
        return !hasNotExistingLinks();
    }

    /**
     * Validate the bulk of the update operation. This is needed since the update can contain add changes which are the reason of updating "not existing
     * links".
     */
    @Override
	public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk)
    {
        // Nothing to check when every given link exists.
        if (isValidModelUpdate())
        {
            return;
        }

        if (hasNotExistingLinks())
        {
            ReadOnlyIterator iterator = getNotExistingLinks().getLinksIterator();
            while (iterator.hasNext())
            {
                CmdbLink link = (CmdbLink) iterator.next();
                // A link missing from the topology is still valid if the same bulk adds it; it is
                // then appended to the links that will be updated.
                if (!modelUpdateBulk.isLinkAdded(link))
                {
                    onUpdateRemovedLinkError(link);
                }
                else
                {
                    //add to the links that actually will be updated:
                    getLinksForUpdate().add(link);
                }
            }
        }
    }

    public String getShortAuditMessage()
    {
        StringBuffer sb = new StringBuffer();
        // The count is of the requested links; the existing and missing counts follow only when
        // non-zero.
        sb.append("Request to update ").append(getGivenLinks().size()).append(" CMDB Links");
        if (hasLinksToUpdate())
        {
            sb.append(" cause to updating of '").append(getLinksForUpdate().size()).append("' links.");
        }

        if (hasNotExistingLinks())
        {
            sb.append("\n '").append(getNotExistingLinks().size()).append(
                    "' links weren't updated since thay don't exist in model topology");
        }
        return sb.toString();
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage());
        sb.append(":");

        if (hasLinksToUpdate())
        {
            sb.append("\nThe updated links:\n").append(getLinksForUpdate());
        }

        if (hasNotExistingLinks())
        {
            sb.append("\nThe links that weren't updated (not existing in model topology) are:\n").append(getNotExistingLinks());
        }
        return sb.toString();
    }

    protected boolean hasLinksToUpdate()
    {
        return hasCmdbLinks(getLinksForUpdate());
    }

    protected boolean hasNotExistingLinks()
    {
        return hasCmdbLinks(getNotExistingLinks());
    }

    protected ReadOnlyIterator getUpdatedLinksIterator()
    {
        // getGivenLinks is non-empty after construction, so the empty-iterator branch guards only
        // against a later change to the collection.
        return hasCmdbLinks(getGivenLinks()) ? getGivenLinks().getLinksIterator() : EmptyIterator.getInstance();
    }

    protected CmdbLinks getGivenLinks()
    {
        return _givenLinks;
    }

    private void setGivenLinks(CmdbLinks links)
    {
        if (links == null || links.isEmpty())
        {
            // Rejecting null or empty input here keeps every audit message and iteration free of
            // null checks on the given links.
            throw new IllegalArgumentException(new StringBuffer().append("Couldn't update null/empty links=").append(links).toString());
        }
        _givenLinks = links;
    }

    protected CmdbLinks getLinksForUpdate()
    {
        return _linksForUpdate;
    }

    private void setLinksForUpdate(CmdbLinks linksForUpdate)
    {
        _linksForUpdate = linksForUpdate;
    }

    protected CmdbLinks getNotExistingLinks()
    {
        return _notExistingLinks;
    }

    private void setNotExistingLinks(CmdbLinks notExistingLinks)
    {
        _notExistingLinks = notExistingLinks;
    }
}
