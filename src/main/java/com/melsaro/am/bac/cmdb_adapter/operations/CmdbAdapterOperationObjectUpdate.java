/*
 * Updates one property of an existing object. getModelOperations puts the single name and value
 * into a fresh map, has the adapter build an update-form object for the given ID and class, and
 * wraps it in an add-or-update operation.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbSharedUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class CmdbAdapterOperationObjectUpdate extends CmdbAdapterOperationAbstract
{
	static Class dimUpdateClass;
	protected static transient Log _logger = LogFactory.getEasyLog(dimUpdateClass == null ? (dimUpdateClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationDimUpdate")) : dimUpdateClass);

	private CmdbObjectID _cmdbObjectID;
	private String _className;
	private String _propertyName;
	/**
	 * Stored as given, then placed in a Hashtable, which rejects null keys and values, so a null
	 * name or value makes getModelOperations throw NullPointerException.
	 */
	private Object _propertyValue;

	public CmdbAdapterOperationObjectUpdate(ICMDBAdapter cmdbAdapter, CmdbObjectID objectId, String className, String propertyName, Object propertyValue)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType("CMDB_ADAPTER_OP_OBJECT_PROP_UPDATE");
		_cmdbObjectID = objectId;
		_className = className;
		_propertyName = propertyName;
		_propertyValue = propertyValue;
	}

	public ArrayList getModelOperations()
	{
		Map objectProperties = new Hashtable();
		objectProperties.put(_propertyName, _propertyValue);

		CmdbObject cmdbObjectNew = _cmdbAdapter.createObjectForAttributeUpdate(_cmdbObjectID, _className, objectProperties);

		// CmdbSharedUtils.toObjects wraps the one object into the collection form passed to the
		// operation.
		ModelUpdateAddOrUpdateObjects updateObjects = new ModelUpdateAddOrUpdateObjects(CmdbSharedUtils.toObjects(cmdbObjectNew));

		ArrayList cmdbOperations = new ArrayList();
		cmdbOperations.add(updateObjects);

		return cmdbOperations;
	}

	/**
	 * A missing class becomes NoClassDefFoundError, so the failure surfaces during class
	 * initialisation.
	 */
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
