package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager.RecalculateAttributeLinksUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This is a model update which used in order to recalculate attribute
 */
public class ModelUpdateLinkRecalculateAttribute extends AbstractModelUpdateRecalculateAttribute
{
	/**
	 * Stays null until updatePostValidationActions runs; every method below calls isEmpty on it
	 * and fails if called before then.
	 */
	private CmdbLinks _cmdbLinks;

/**
 * ModelUpdateLinkRecalculateAttribute constructor.
 * @param className - the link class name
 * @param attributeName - the attribute which needs to be recalculated
 */
	public ModelUpdateLinkRecalculateAttribute(String className, String attributeName)
	{
		super(className, attributeName);
	} // ModelUpdateLinkRecalculateAttribute

	/**
	 * calculate and get the cmdb links for update
	 * @param modelUpdateManager - model update manager
	 */
	public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
	{
		RecalculateAttributeLinksUpdateManager recalculateAttributeLinksUpdateManager =
			new RecalculateAttributeLinksUpdateManager(modelUpdateManager, getClassName(), getAttributeName());
		// The set of links to update is decided by the update manager from the class and attribute
		// names, not by this operation.
		CmdbLinks cmdbLinks = recalculateAttributeLinksUpdateManager.getLinksForUpdate();

		setCmdbLinks(cmdbLinks);
	} // updatePostValidationActions

	/**
	 * add the model update info to ModelUpdateBulkInfo
	 * @param modelUpdateBulkInfo - the model update bulk info, can be changed
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
	{
		// Skips the bulk info entirely when no link needs updating.
		if (getCmdbLinks().isEmpty())
		{
			return;
		} // if

		ReadOnlyIterator linkItr = getCmdbLinks().getLinksIterator();
		while (linkItr.hasNext())
		{
			// Counts one update per link, grouped by the link's type, so links of several subtypes
			// are tallied separately.
			modelUpdateBulkInfo.increaseUpdatedLinksCount(((CmdbLink) linkItr.next()).getType(), 1);
		} // while
	} // addModelUpdateInfo

	/**
	 * update the persistency
	 * @param dataModelDAO - the model DAL
	 */
	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
	{
		// The DAO is never called with an empty collection.
		if (!getCmdbLinks().isEmpty())
		{
			dataModelDAO.updateLinks(getCmdbLinks());
		} // if
	} // updatePersistency

	/**
	 * Update the cache
	 */
	public void updateCache(SubsystemManager subsystemManager)
	{
		// The cache operation is skipped when nothing changed, so the cache is only touched when
		// persistency was also written.
		if (!getCmdbLinks().isEmpty())
		{
			subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getCmdbLinks()));
		} // if
	} // updateCache

	/**
	 * convert it to cmdb change
	 * @return cmdb change object
	 */
	public CmdbChange toCmdbChange()
	{
		if (!getCmdbLinks().isEmpty())
		{
			return ModelChangesFactory.createUpdateLinksChange(getCmdbLinks());
		} // if
		else
		{
			// Returns null, not an empty change, when no link was updated; callers must handle a
			// null change.
			return null;
		} // else
	} // toCmdbChange

	/**
	 * get the operation name
	 */
	public String getOperationName()
	{
		return "Model Update: Update Link recalculate attribute";
	} // getOperationName

	/**
	 * get the short audit message
	 * @return short audit message
	 */
	public String getShortAuditMessage()
	{
		StringBuffer sb = new StringBuffer();
		// With three links this reads "Update 3 CMDB links"; an empty set yields "Update 0 CMDB
		// links".
		sb.append("Update ").append((getCmdbLinks().isEmpty() ? "0" : "" + getCmdbLinks().size())).append(" CMDB links");
		return sb.toString();
	} // getShortAuditMessage

	/**
	 * get the detailed audit message
	 * @return the detailed audit message
	 */
	public String getDetailedAuditMessage()
	{
		StringBuffer sb = new
						  StringBuffer(getShortAuditMessage()).append(":\n");

		if (!getCmdbLinks().isEmpty())
		{
			// Relies on the collection's toString to list the links.
			sb.append("The updated CMDB links:\n").append(getCmdbLinks());
		} // if
		return sb.toString();
	} // getDetailedAuditMessage

	/*
	 * Getters and Setters
	 */
	private CmdbLinks getCmdbLinks()
	{
		return _cmdbLinks;
	} // getCmdbLinks

	private void setCmdbLinks(CmdbLinks cmdbLinks)
	{
		_cmdbLinks = cmdbLinks;
	} // setCmdbLinks
} // ModelUpdateLinkRecalculateAttribute
