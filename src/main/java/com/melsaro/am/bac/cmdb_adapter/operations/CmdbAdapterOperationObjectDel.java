/*
 * Produces one operation that removes a single object by ID if it exists; the ID comes from the
 * constructor and no adapter call is needed to build the operation.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

import java.util.ArrayList;

public class CmdbAdapterOperationObjectDel extends CmdbAdapterOperationAbstract
{
	static Class objectDelClass;
	protected static transient Log _logger = LogFactory.getEasyLog(objectDelClass == null ? (objectDelClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectDel")) : objectDelClass);
	protected CmdbObjectID _cmdbObjectID;

	/**
	 * Leaves the ID, adapter and operation type unset; the ID is protected so a subclass can fill
	 * it before getModelOperations.
	 */
	public CmdbAdapterOperationObjectDel()
	{
	}

	public CmdbAdapterOperationObjectDel(ICMDBAdapter cmdbAdapter, CmdbObjectID cmdbObjectID)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType("CMDB_ADAPTER_OP_OBJECT_DEL");
		_cmdbObjectID = cmdbObjectID;
	}

	/**
	 * Returns a new list on each call holding exactly one removal operation.
	 */
	public ArrayList getModelOperations()
	{
		ArrayList cmdbOperations = new ArrayList();
		ModelUpdateRemoveObjectsIfExist removeOperation = new ModelUpdateRemoveObjectsIfExist(_cmdbObjectID);
	
		cmdbOperations.add(removeOperation);
		return cmdbOperations;
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException localClassNotFoundException)
		{
			throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
		}
	}
}
