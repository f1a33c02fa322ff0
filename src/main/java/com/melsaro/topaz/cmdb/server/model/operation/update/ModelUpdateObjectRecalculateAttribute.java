package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager.RecalculateAttributeObjectsUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This is a model update which used in order to recalculate attribute
 *
 *
 */
public class ModelUpdateObjectRecalculateAttribute extends AbstractModelUpdateRecalculateAttribute
{
	/**
	 * Stays null until updatePostValidationActions runs; the methods below call isEmpty on it and
	 * fail if called earlier.
	 */
	private CmdbObjects _cmdbObjects;

/**
 * ModelUpdateObjectRecalculateAttribute constructor.
 * @param className - the className is the class name for example: "node"
 * @param attributeName - the attribute which needs to be recalculated
 */
	public ModelUpdateObjectRecalculateAttribute(String className, String attributeName)
	{
		super(className, attributeName);
	} // ModelUpdateObjectRecalculateAttribute

	/**
	 * calculate and get the cmdb objects for update
	 * @param modelUpdateManager - the model update manager
	 */
	public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
	{
		RecalculateAttributeObjectsUpdateManager recalculateAttributeObjectsUpdateManager =
			new RecalculateAttributeObjectsUpdateManager(modelUpdateManager, getClassName(), getAttributeName());
		// The update manager picks which objects of the class need the attribute recalculated;
		// this operation only carries them.
		CmdbObjects cmdbObjects = recalculateAttributeObjectsUpdateManager.getObjectsForUpdate();

		setCmdbObjects(cmdbObjects);
	} // updatePostValidationActions

	/**
	 * add the model update info to ModelUpdateBulkInfo
	 * @param modelUpdateBulkInfo - the model update bulk info, can be changed
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
	{
		// Skips the bulk info entirely when no object needs updating.
		if (getCmdbObjects().isEmpty())
		{
			return;
		} // if

		ReadOnlyIterator objItr = getCmdbObjects().getObjectsIterator();
		while (objItr.hasNext())
		{
			// Counts one update per object under that object's own type, so objects of several
			// subtypes are tallied separately.
			modelUpdateBulkInfo.increaseUpdatedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
		} // while
	} // addModelUpdateInfo

	/**
	 * update the persistency
	 * @param dataModelDAO - the model DAL
	 */
	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
	{
		// The DAO is never called with an empty collection.
		if (!getCmdbObjects().isEmpty())
		{
			dataModelDAO.updateObjects(getCmdbObjects());
		} // if
	} // updatePersistency

	/**
	 * update the cache
	 * @param subsystemManager - the subsystem manager
	 */
	public void updateCache(SubsystemManager subsystemManager)
	{
		// The cache is only updated when there are objects, matching the persistency step.
		if (!getCmdbObjects().isEmpty())
		{
			subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getCmdbObjects()));
		} // if
	} // updateCache

	/**
	 * convert to CMDB change and return it
	 * @return the cmdb change object
	 */
	public CmdbChange toCmdbChange()
	{
		if (!getCmdbObjects().isEmpty())
		{
			return ModelChangesFactory.createUpdateObjectsChange(getCmdbObjects());
		} // if
		else
		{
			// Returns null, not an empty change, when no object was updated; callers must handle a
			// null change.
			return null;
		} // else
	} // toCmdbChange

	/**
	 * Get the operation name
	 * @return the operation name
	 */
	public String getOperationName()
	{
		return "Model Update: Update object recalculate attribute";
	} // getOperationName

	/**
	 * get the short audit message
	 * @return the short audit message
	 */
	public String getShortAuditMessage()
	{
		StringBuffer sb = new StringBuffer();
		// With five objects this reads "Update 5 CMDB objects"; an empty set yields "Update 0 CMDB
		// objects".
		sb.append("Update ").append((getCmdbObjects().isEmpty() ? "0" : "" + getCmdbObjects().size())).append(" CMDB objects");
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

		if (!getCmdbObjects().isEmpty())
		{
			// Relies on the collection's toString to list the objects.
			sb.append("The updated CMDB objects:\n").append(getCmdbObjects());
		} // if

		return sb.toString();
	} // getDetailedAuditMessage

	/*
	 * Getters and Setters
	 */
	private CmdbObjects getCmdbObjects()
	{
		return _cmdbObjects;
	} // getCmdbObjects

	private void setCmdbObjects(CmdbObjects cmdbObjects)
	{
		_cmdbObjects = cmdbObjects;
	} // setCmdbObjects
} // ModelUpdateObjectRecalculateAttribute
