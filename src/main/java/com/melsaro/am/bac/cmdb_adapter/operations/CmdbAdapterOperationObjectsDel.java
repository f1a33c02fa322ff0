/*
 * Removes a set of CMDB objects in one step: getModelOperations wraps the whole ID collection in a
 * single ModelUpdateRemoveObjectsIfExist rather than one update per object, and returns a
 * one-element list.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

import java.util.ArrayList;

public class CmdbAdapterOperationObjectsDel extends CmdbAdapterOperationAbstract
{
	/**
	 * Protected so subclasses can reach the ID set; it is handed unchanged to the remove update.
	 */
	protected CmdbObjectIds _cmdbObjectIDs;

	public CmdbAdapterOperationObjectsDel(ICMDBAdapter cmdbAdapter, CmdbObjectIds cmdbObjectIDs)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType(CMDB_ADAPTER_OP_OBJECT_DEL); // singular operation type reused for bulk delete
		_cmdbObjectIDs = cmdbObjectIDs;
	}

	@Override
	public ArrayList getModelOperations()
	{
		ArrayList cmdbOperations = new ArrayList();
		ModelUpdateRemoveObjectsIfExist removeOperation = new ModelUpdateRemoveObjectsIfExist(_cmdbObjectIDs);
		cmdbOperations.add(removeOperation);
		return cmdbOperations;
	}

	static Class objectDelClass;
	/**
	 * The logger is named from the class name string given to loadClass, which must resolve, or
	 * class initialization fails with NoClassDefFoundError.
	 */
	protected static transient Log _logger = LogFactory.getEasyLog((objectDelClass == null ? (objectDelClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectDel")) : objectDelClass));

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{

			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
