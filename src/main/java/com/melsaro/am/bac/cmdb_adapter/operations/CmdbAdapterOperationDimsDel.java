/*
 * Deletes dimensions by reusing the object-deletion behaviour of its superclass, passing the IDs
 * through unchanged and only setting its own operation type.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

public class CmdbAdapterOperationDimsDel  extends CmdbAdapterOperationObjectsDel 
{

	static Class dimDelClass;
	/**
	 * The class is resolved by name once into the static field and handed to the logger factory.
	 */
	protected static transient Log _logger = LogFactory.getEasyLog(dimDelClass == null ? (dimDelClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationDimDel")) : dimDelClass);

	public CmdbAdapterOperationDimsDel(ICMDBAdapter	cmdbAdapter,CmdbObjectIds dimsToDel)
	{
		super(cmdbAdapter,dimsToDel);
		setOperationType("CMDB_ADAPTER_OP_DIMS_DEL");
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
