/*
 * Turns an objective and its parent dimension ID into CMDB model updates. Both constructors go
 * through initialize and differ only in the user flag. Nothing is computed until
 * getModelOperations runs, so the setters can replace the dimension or objective beforehand.
 * getModelOperations builds the objective object through the adapter, links it to the dimension
 * with the objective-of link class, and returns an add-or-update for the object followed by an
 * add-update-or-ignore for the link.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddUpdateOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class CmdbAdapterOperationObjectiveAdd extends CmdbAdapterOperationAbstract
{

	private CmdbObjectID _parentDimensionID;
	private CmdbObjective _cmdbObjective;

	public CmdbAdapterOperationObjectiveAdd(ICMDBAdapter cmdbAdapter, CmdbObjectID parentDimensionID, CmdbObjective cmdbObjective)
	{
		initialize(cmdbAdapter, parentDimensionID, cmdbObjective, false);
	}

	public CmdbAdapterOperationObjectiveAdd(ICMDBAdapter cmdbAdapter, CmdbObjectID parentDimensionID, CmdbObjective cmdbObjective, boolean updatedByUser)
	{
		initialize(cmdbAdapter, parentDimensionID, cmdbObjective, updatedByUser);
	}
	
	/**
	 * Shared by both constructors; the operation type is always objective-add, whatever the
	 * arguments.
	 */
	private void initialize(ICMDBAdapter cmdbAdapter, CmdbObjectID parentDimensionID, CmdbObjective cmdbObjective, boolean updatedByUser)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType(CMDB_ADAPTER_OP_OBJECTIVE_ADD);
		_parentDimensionID = parentDimensionID;
		_cmdbObjective = cmdbObjective;
		_updatedByUser = updatedByUser;
	}

	public CmdbObjectID getParentDimensionID()
	{
		return _parentDimensionID;
	}

	public void setParentDimensionID(CmdbObjectID parentDimensionID)
	{
		_parentDimensionID = parentDimensionID;
	}

	public CmdbObjective getCmdbObjective()
	{
		return _cmdbObjective;
	}

	public void setCmdbObjective(CmdbObjective cmdbObjective)
	{
		_cmdbObjective = cmdbObjective;
	}

	@Override
	public ArrayList getModelOperations()
	{
		ArrayList cmdbOperations = new ArrayList();

		Map objectiveProperties = _cmdbObjective.getActualProperties();
		// For user edits the property map returned by getActualProperties gets the auto-discovery
		// flag set to false, before the object is built from that map.
		if (_updatedByUser)
			objectiveProperties.put("data_allow_auto_discovery", new Boolean(false));
		
		CmdbObject objective = null;
		objective = _cmdbAdapter.constructObject(CMDBAdapter.CMDBConstants.CLASS_NAME_OBJECTIVE_QUALIFIED, objectiveProperties, null, null);

		Map objectiveLinkProperties = new Hashtable();

		// The link runs from the parent dimension to the new object's ID and carries an empty
		// property map.
		CmdbLink dimensionObjectiveLink = _cmdbAdapter.createLink(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED, _parentDimensionID, objective.getID(), objectiveLinkProperties);

		// The object update is listed ahead of the link update that refers to the object's ID.
		cmdbOperations.add(new ModelUpdateAddOrUpdateObjects(objective));
		cmdbOperations.add(new ModelUpdateAddUpdateOrIgnoreLinks(dimensionObjectiveLink));

		return cmdbOperations;
	}

	static Class objectiveAddClass;
	/**
	 * The logger is named after this class, looked up by its qualified name through loadClass and
	 * kept in objectiveAddClass.
	 */
	protected static transient Log _logger = LogFactory.getEasyLog((objectiveAddClass == null ? (objectiveAddClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectiveAdd")) : objectiveAddClass));

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{

			// A class that cannot be found is rethrown as NoClassDefFoundError, so static
			// initialization of this class fails instead of going on without a logger.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
