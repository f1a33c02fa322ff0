/*
 * Adds a set of links to the model as one update step. updatePreparation runs an analysis query
 * that splits the given links into existing, to-add and invalid ones, plus the ids of missing
 * ends; it must run first, since later steps read those sets. The persistency, topology, cache,
 * change and count steps touch only the to-add links. In a bulk, bulkUpdateValidation revives
 * invalid links whose ends the same bulk adds, and addModelUpdateOperation places each given link
 * into the bulk or a chained next bulk.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeAddLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public abstract class AbstractModelUpdateAddLinks extends AbstractExternalModelUpdate
{
	/**
	 * Links as passed in; never null or empty, as setGivenLinks enforces.
	 */
	private CmdbLinks _givenLinks;
	/**
	 * Given links the analysis found already present in the model topology.
	 */
	private CmdbLinks _existingLinks;
	/**
	 * Links to be written; grows in bulkUpdateValidation when a missing end turns out to be added
	 * by the same bulk.
	 */
	private CmdbLinks _linksForAdd;
	/**
	 * Links with at least one missing end; narrowed to the still-unresolved ones by
	 * bulkUpdateValidation.
	 */
	private CmdbLinks _invalidLinks;

	/**
	 * Ids of ends the analysis could not find; isEndExist checks ends against this set.
	 */
	private CmdbObjectIds _notExistingEndsIds;

	public AbstractModelUpdateAddLinks(CmdbLinks links)
	{
		setGivenLinks(links);
	}

	protected AbstractModelUpdateAddLinks(CmdbLink link)
	{
		CmdbLinks links = CmdbLinkFactory.createLinks();
		links.add(link);
		setGivenLinks(links);
	}


	public void updatePreparation(SubsystemManager subsystemManager)
	{
		//fill the link for add
		ModelTopologyQueryAnalyzeAddLinks analyzeAddLinks = new ModelTopologyQueryAnalyzeAddLinks(getGivenLinks());
		subsystemManager.executeOperation(analyzeAddLinks);
		setExistingLinks(analyzeAddLinks.getExistingLinks());
		setLinksForAdd(analyzeAddLinks.getNotExistingLinks());

		// fill the invalid links
		setInvalidLinks(analyzeAddLinks.getInvalidLinks());

		//fill the not exist ends
		setNotExistingEndsIds(analyzeAddLinks.getNotExistingEndsIds());
	}

	public void updateValidation()
	{
		//nothing to do here
	}


	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
	{
		// Skips the DAO call when the analysis left nothing to add.
		if (hasLinksToAdd())
			dataModelDAO.addLinks(getLinksForAdd());
	}


	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
	{
		if (!hasLinksToAdd())
		{
			return;
		}
		// Counts one per link under its type; for example, two links of type A and one of type B
		// raise A's count by 1 twice and B's once.
		for (ReadOnlyIterator linkItr = getLinksForAdd().getLinksIterator(); linkItr.hasNext();)
		{
			CmdbLink cmdbLink = (CmdbLink) linkItr.next();
			modelUpdateBulkInfo.increaseAddedLinksCount(cmdbLink.getType(), 1);
		}
	}

	public void updateTopology(SubsystemManager subsystemManager)
	{
		if (hasLinksToAdd())
		{
			subsystemManager.executeOperation(new ModelTopologyUpdateAddLinks(getLinksForAdd()));
		}
	}

	public void updateCache(SubsystemManager subsystemManager)
	{
		if (hasLinksToAdd())
		{
			subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getLinksForAdd()));
		}

	}

	public CmdbChange toCmdbChange()
	{
		if (hasLinksToAdd())
			return ModelChangesFactory.createAddLinksChange(getLinksForAdd());

		return null;
	}


	public boolean isValidModelUpdate()
	{
		// Valid only when no given link already exists and none is missing an end; having links to
		// add does not by itself make it valid.
		return !hasExistingLink() && !hasInvalidLinks();
	}


	public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk)
	{
		// Nothing to recheck when already valid, so concreteValidation is skipped in that case
		// too.
		if (isValidModelUpdate())
		{
			return;
		}

		if (hasInvalidLinks())//in this method we check if the invalid link is not invalid anymore
		{
			// Rebuilt from scratch: links whose missing ends this bulk adds move into the to-add
			// set, and the rest stay here. Example: a link from A to B with B missing moves only
			// if this bulk adds B.
			CmdbLinks realyInvalidLinks = CmdbLinkFactory.createLinks();
			for (ReadOnlyIterator iterator = getInvalidLinks().getLinksIterator(); iterator.hasNext();)
			{
				CmdbLink link = (CmdbLink) iterator.next();

				//if one of the ends is still not exist - we have still invalid link
				if (!isEndExist(link.getEnd1(), modelUpdateBulk) || !isEndExist(link.getEnd2(), modelUpdateBulk))
				{
					realyInvalidLinks.add(link);
				}
				else
				{
					//from now on the link is valid since we saw the missing ends in this bulk update action
					getLinksForAdd().add(link);
				}
			}
			//set to the invalid the real ones.
			setInvalidLinks(realyInvalidLinks);
		}

		//active the concrete validation
		concreteValidation(modelUpdateBulk);
	}

	private boolean isEndExist(CmdbObjectID end, ModelUpdateBulk modelUpdateBulk)
	{
		// An end counts as present unless the analysis marked it missing and the bulk does not add
		// it.
		if (getNotExistingEndsIds().contains(end))
		{
			if (!modelUpdateBulk.isObjectAdded(end))
				return false;
		}

		return true;
	}


	/**
	 * Hook called when the bulk already adds or updates the same link; subclasses decide whether
	 * that is an error.
	 */
	protected abstract void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk);

	/**
	 * Subclass check that bulkUpdateValidation runs after the invalid links are rechecked, and
	 * only when the update was not valid.
	 */
	protected abstract void concreteValidation(ModelUpdateBulk modelUpdateBulk);


	public void addModelUpdateOperation(ModelUpdateBulk bulk)
	{
		// Iterates all given links, not only the to-add ones, so existing and invalid links also
		// reach the bulk.
		for (ReadOnlyIterator iterator = getAddedLinksIterator(); iterator.hasNext();)
		{
			CmdbLink link = (CmdbLink) iterator.next();
			addAddedLinkToBulk(bulk, link);
		}
	}


	protected void addAddedLinkToBulk(ModelUpdateBulk bulk, CmdbLink link)
	{
		// Three cases: a link this bulk already adds or updates goes to the subclass hook; a link
		// this bulk removes, or whose end it removes, moves to the next bulk, created on demand,
		// and is checked there again by recursion; anything else is appended here.
		if (bulk.isLinkAdded(link) || bulk.isLinkUpdated(link))
		{
			onAppendingExistingLink(link, bulk);
		}

		else if (bulk.isLinkRemoved(link) ||
		         bulk.isObjectRemoved(link.getEnd1()) ||
		         bulk.isObjectRemoved(link.getEnd2())
				)

		{
			if (!bulk.hasNextBulk())
			{
				bulk.addNextBulk();
			}
			ModelUpdateBulk nextBulk = bulk.getNextBulk();
			addAddedLinkToBulk(nextBulk, link);

		}
		else
		{
			appendAddedLinkToBulk(bulk, link);
		}
	}


	protected void appendAddedLinkToBulk(ModelUpdateBulk bulk, CmdbLink link)
	{
		bulk.addAddedLink(link);
	}


	protected ReadOnlyIterator getAddedLinksIterator()
	{
		return hasCmdbLinks(getGivenLinks()) ? getGivenLinks().getLinksIterator() : EmptyIterator.getInstance();
	}

	public String getShortAuditMessage()
	{
		StringBuffer sb = new StringBuffer();
		// Reports the to-add count, or 0 when there are none, then adds a line with the count of
		// existing links and one with the count of invalid links when there are any.
		sb.append("Add ").append(!hasLinksToAdd() ? "0"
		                                          : new StringBuffer().append("").append(getLinksForAdd().size())
				.toString()
		).append(" CMDB links");
		if (hasExistingLink())
		{
			sb.append(new StringBuffer().append("\n ").append(getExistingLinks().size()).toString())
					.append("CMDB links weren't added since they're already exist");
		}
		if (hasInvalidLinks())
		{
			sb.append(new StringBuffer().append("\n ").append(getInvalidLinks().size()).toString())
					.append(
							"CMDB links weren't added since they're invalid, one (or both) of their ends doesn't exist in model topology"
					);
		}
		return sb.toString();
	}

	public String getDetailedAuditMessage()
	{
		StringBuffer sb = new StringBuffer(getShortAuditMessage()).append(":");
		if (hasLinksToAdd())
		{
			sb.append("\nThe CMDB links that were added are: ").append(getLinksForAdd());
		}
		if (hasInvalidLinks())
		{
			sb.append("\nThe INVALID CMDB links that weren't added are: ").append(getInvalidLinks());
		}
		if (hasExistingLink())
		{
			sb.append("\nThe EXISTING CMDB links that weren't added are: ").append(getExistingLinks());
		}
		return sb.toString();
	}


	protected boolean hasLinksToAdd()
	{
		return hasCmdbLinks(getLinksForAdd());
	}

	protected boolean hasExistingLink()
	{
		return hasCmdbLinks(getExistingLinks());
	}

	protected boolean hasInvalidLinks()
	{
		return hasCmdbLinks(getInvalidLinks());
	}

	protected CmdbLinks getGivenLinks()
	{
		return _givenLinks;
	}

	private void setGivenLinks(CmdbLinks givenLinks)
	{
		// Rejects null and empty input up front, so every later step has at least one given link.
		if (givenLinks == null || givenLinks.isEmpty())
		{
			throw new IllegalArgumentException("Couldn't add null/empty links=" + givenLinks);
		}

		_givenLinks = givenLinks;
	}

	protected CmdbLinks getExistingLinks()
	{
		return _existingLinks;
	}

	protected void setExistingLinks(CmdbLinks existingLinks)
	{
		_existingLinks = existingLinks;
	}

	protected CmdbLinks getLinksForAdd()
	{
		return _linksForAdd;
	}

	private void setLinksForAdd(CmdbLinks linksForAdd)
	{
		_linksForAdd = linksForAdd;
	}

	protected CmdbLinks getInvalidLinks()
	{
		return _invalidLinks;
	}

	private void setInvalidLinks(CmdbLinks invalidLinks)
	{
		_invalidLinks = invalidLinks;
	}

	protected CmdbObjectIds getNotExistingEndsIds()
	{
		return _notExistingEndsIds;
	}

	private void setNotExistingEndsIds(CmdbObjectIds notExistingEndsIds)
	{
		_notExistingEndsIds = notExistingEndsIds;
	}
}
