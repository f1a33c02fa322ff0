/*
 * Update that adds a batch of CMDB objects. Its modelUpdateExecute delegates to a new
 * ModelUpdateAddOrIgnoreObjects with the same manager and response instead of running the base
 * pipeline. The step methods work on a second set: updatePreparation runs a topology analysis over
 * the input and keeps only the objects it returns for adding. Persistency, topology, cache, change
 * building and both audit messages then use that set, and each skips its work when the set is null
 * or empty. The inherited doExecute writes the audit lines after the delegation.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeAddObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddObjects extends AbstractExternalModelUpdate
{
	/**
	 * Every object passed in; it is read only as input to the delegated update and to the analysis
	 * query.
	 */
	private CmdbObjects _objects;
    /**
     * The subset chosen by the analysis in updatePreparation. It stays null until that method
     * runs, so each later step checks it through hasObjectsForAdd.
     */
    private CmdbObjects _objectsForAdd;

	public ModelUpdateAddObjects(CmdbObjects cmdbObjects)
	{
		setObjects(cmdbObjects);
	}

	/**
	 * Builds a fresh collection holding the one object, for the single-object subclass.
	 */
	protected ModelUpdateAddObjects(CmdbObject cmdbObject)
	{
		CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
		cmdbObjects.add(cmdbObject);
		setObjects(cmdbObjects);
	}

    public String getOperationName()
    {
        return  "Model Update: Add Objects (delegator to ModelUpdateAddOrIgnoreObjects)";
    }


	public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response)
	{
		// This path never calls updatePreparation, so _objectsForAdd stays null, and the audit
		// written afterwards by doExecute reads "Add 0 CMDB objects".
		ModelUpdateAddOrIgnoreObjects modelUpdateAddOrIgnoreObjects= new ModelUpdateAddOrIgnoreObjects(getObjects());
	    modelUpdateAddOrIgnoreObjects.execute(modelUpdateManager, response);
	}

	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
	{
		// Rejects every call, so this operation cannot record itself in an update bulk.
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes nothing. This two-argument form is separate from the inherited one-argument
	 * logAuditMessage.
	 */
	protected void logAuditMessage(String callerApplicationName, CmdbCustomerID customerID)
	{
	}

    public void updatePreparation(SubsystemManager subsystemManager)
    {
        // take only the objects that are really needed for the model update

        ModelTopologyQueryAnalyzeAddObjects modelTopologyQueryAnalyzeAddObjects = new ModelTopologyQueryAnalyzeAddObjects(getObjects());
        subsystemManager.executeOperation(modelTopologyQueryAnalyzeAddObjects);

        // The result is read straight after executeOperation returns, so that call has to finish
        // the query before it returns.
        setObjectsForAdd(modelTopologyQueryAnalyzeAddObjects.getResultObjectsForAdd());
    }

    public void updateValidation()
    {        
        // do nothing
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
    {
        // An analysis that finds nothing skips the DAO, so a null or empty set never reaches
        // addObjects.
        if (hasObjectsForAdd())
        {
            dataModelDAO.addObjects(getObjectsForAdd());
        }
    }

    public void updateTopology(SubsystemManager subsystemManager)
    {
        // Like persistency, the topology is updated only with the analyzed subset, never with the
        // full input.
        if (hasObjectsForAdd())
        {
            ModelTopologyUpdateAddObjects modelTopologyUpdateAddObjects = new ModelTopologyUpdateAddObjects(getObjectsForAdd());
            subsystemManager.executeOperation(modelTopologyUpdateAddObjects);
        }
        
    }

    public void updateCache(SubsystemManager subsystemManager)
    {
        if (hasObjectsForAdd())
        {
            ModelCacheUpdateUpdateObjects modelCacheUpdateUpdateObjects = new ModelCacheUpdateUpdateObjects(getObjectsForAdd());
            subsystemManager.executeOperation(modelCacheUpdateUpdateObjects);
        }
    }

    public CmdbChange toCmdbChange()
    {
        // Returns null when there is nothing to add; the inherited toCmdbChanges then returns
        // null, and sendNotifications publishes nothing.
        if (hasObjectsForAdd())
        {
            return ModelChangesFactory.createAddObjectsChange(getObjectsForAdd());
        }
        else
        {
            return null;
        }
    }

    public String getShortAuditMessage()
    {
        // Reports the analyzed count, not the input count. For example, five objects in with two
        // chosen gives "Add 2 CMDB objects", and before preparation it gives "Add 0 CMDB objects".
        return "Add " + ( (!hasObjectsForAdd()) ? "0"  : getObjectsForAdd().size() + "") + " CMDB objects";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(getShortAuditMessage());
        // The header and ":\n" are always written, even when no object line follows.
        sb.append(":\n");

        if (hasObjectsForAdd())
        {
            ReadOnlyIterator cmdbObjectsIter = getObjectsForAdd().getObjectsIterator();
            while (cmdbObjectsIter.hasNext())
            {
                CmdbObject cmdbObject = (CmdbObject) cmdbObjectsIter.next();
                sb.append(cmdbObject).append('\n');
            }
        }

        return sb.toString();
    }


    private boolean hasObjectsForAdd()
    {
        // Null and empty are treated alike, so either one skips persistency, topology, cache and
        // change building.
        return (getObjectsForAdd() != null) && !getObjectsForAdd().isEmpty();
    }

    private CmdbObjects getObjects()
    {
        return _objects;
    }

    private void setObjects(CmdbObjects objects)
    {
        _objects = objects;
    }

    private CmdbObjects getObjectsForAdd()
    {
        return _objectsForAdd;
    }

    private void setObjectsForAdd(CmdbObjects objectsForAdd)
    {
        _objectsForAdd = objectsForAdd;
    }	
}
