/*
 * Describes removal of the objective-of link between a dimension and an objective by filling in
 * the fields of the general link-delete operation; its model operations come from
 * CmdbAdapterOperationLinkDel.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class CmdbAdapterOperationObjectiveDel extends CmdbAdapterOperationLinkDel
{

	public CmdbAdapterOperationObjectiveDel(ICMDBAdapter cmdbAdapter, CmdbObjectID dimensionID, CmdbObjectID objectiveID)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType(CMDB_ADAPTER_OP_OBJECTIVE_DEL);
		_cmdbClassName = CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED;
		_parentID = dimensionID;
		_childID = objectiveID;
	}

	/**
	 * The dimension and objective accessors read and write the inherited parent and child IDs
	 * directly.
	 */
	public CmdbObjectID getDimensionID()
	{
		return _parentID;
	}

	public void setDimensionID(CmdbObjectID dimensionID)
	{
		_parentID = dimensionID;
	}

	public CmdbObjectID getObjectiveID()
	{
		return _childID;
	}

	public void setObjectiveID(CmdbObjectID objectiveID)
	{
		_childID = objectiveID;
	}
}
