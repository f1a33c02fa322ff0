/*
 * Produces one operation that removes a link of a named class between a parent and a child if it
 * exists. The adapter builds an update-form link from the class name and both IDs, and that link
 * is wrapped in the remove operation.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;

import java.util.ArrayList;

public class CmdbAdapterOperationLinkDel extends CmdbAdapterOperationAbstract
{
	static Class linkDelClass;
	protected static transient Log _logger = LogFactory.getEasyLog(linkDelClass == null ? (linkDelClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationLinkDel")) : linkDelClass);
	protected String _cmdbClassName;
	protected CmdbObjectID _parentID;
	protected CmdbObjectID _childID;

	/**
	 * Leaves the adapter, class name, IDs and operation type unset; the fields are protected so a
	 * subclass can fill them before getModelOperations, which calls the adapter.
	 */
	public CmdbAdapterOperationLinkDel()
	{
	}

	public CmdbAdapterOperationLinkDel(ICMDBAdapter cmdbAdapter, String cmdbClassName, CmdbObjectID parentID, CmdbObjectID childID)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType("CMDB_ADAPTER_OP_LINK_DEL");
		_cmdbClassName = cmdbClassName;
		_parentID = parentID;
		_childID = childID;
	}

	public ArrayList getModelOperations()
	{
		ArrayList cmdbOperations = new ArrayList();
		// Returns a fresh list on each call holding just this single removal.
		CmdbLink link = _cmdbAdapter.createLinkForUpdate(_cmdbClassName, _parentID, _childID);
		ModelUpdateRemoveLinksIfExist removeLinks = new ModelUpdateRemoveLinksIfExist(link);
		cmdbOperations.add(removeLinks);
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
