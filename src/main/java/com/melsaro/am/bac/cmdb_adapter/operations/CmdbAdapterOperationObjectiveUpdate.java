/*
 * Rebuilds an objective under a dimension. getModelOperations joins a link delete for the
 * objective-of link between the dimension and the objective's ID with the operations of an
 * objective add for the same pair, passing the user flag through. Its own type is
 * objective-update, though the returned list holds only link-delete and objective-add model
 * updates.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;

public class CmdbAdapterOperationObjectiveUpdate extends CmdbAdapterOperationAbstract
{

	private CmdbObjectID _dimensionID;
	private CmdbObjective _cmdbObjective;

	/**
	 * Unlike the add operation, this takes the concrete CMDBAdapter rather than the interface.
	 */
	public CmdbAdapterOperationObjectiveUpdate(CMDBAdapter cmdbAdapter, CmdbObjectID dimensionID, CmdbObjective cmdbObjective)
	{
		initialize(cmdbAdapter, dimensionID, cmdbObjective, false);
	}

	public CmdbAdapterOperationObjectiveUpdate(CMDBAdapter cmdbAdapter, CmdbObjectID dimensionID, CmdbObjective cmdbObjective, boolean updatedByUser)
	{
		initialize(cmdbAdapter, dimensionID, cmdbObjective, updatedByUser);
	}
	
	private void initialize(CMDBAdapter cmdbAdapter, CmdbObjectID dimensionID, CmdbObjective cmdbObjective, boolean updatedByUser)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType(CMDB_ADAPTER_OP_OBJECTIVE_UPDATE);
		_dimensionID = dimensionID;
		_cmdbObjective = cmdbObjective;
		_updatedByUser = updatedByUser;
	}

	@Override
	public ArrayList getModelOperations()
	{
		ArrayList cmdbOperations = new ArrayList();
		CmdbAdapterOperationLinkDel cmdbAdapterOperationLinkDel = new CmdbAdapterOperationLinkDel(_cmdbAdapter, CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED, _dimensionID, _cmdbObjective.getId());
		ArrayList cmdbOperationsDelLink = cmdbAdapterOperationLinkDel.getModelOperations();
		// The delete operations go first, so the link recreated by the add follows its removal in
		// the returned list.
		cmdbOperations.addAll(cmdbOperationsDelLink);
		// When the user flag is set, the add step also writes the auto-discovery flag as false
		// into the objective's property map.
		CmdbAdapterOperationObjectiveAdd cmdbAdapterOperationObjectiveAdd = new CmdbAdapterOperationObjectiveAdd(_cmdbAdapter, _dimensionID, _cmdbObjective, _updatedByUser);
		ArrayList cmdbOperationsAddObjective = cmdbAdapterOperationObjectiveAdd.getModelOperations();
		cmdbOperations.addAll(cmdbOperationsAddObjective);
		return cmdbOperations;
	}

	public CmdbObjectID getDimensionID()
	{
		return _dimensionID;
	}

	public void setDimensionID(CmdbObjectID dimensionID)
	{
		_dimensionID = dimensionID;
	}

	public CmdbObjective getCmdbObjective()
	{
		return _cmdbObjective;
	}

	public void setCmdbObjective(CmdbObjective cmdbObjective)
	{
		_cmdbObjective = cmdbObjective;
	}
}
