/*
 * Wraps one CMDB object in an add-or-update operation. The object comes from the constructor or
 * setObject and is read only when getModelOperations runs, so a later setObject changes what is
 * sent.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

import java.util.ArrayList;

public class CmdbAdapterOperationObjectAdd extends CmdbAdapterOperationAbstract
{
	static Class objectAddClass;
	protected static transient Log _logger = LogFactory.getEasyLog(objectAddClass == null ? (objectAddClass = loadClass("com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationObjectAdd")) : objectAddClass);
	private CmdbObject _object;

	public CmdbAdapterOperationObjectAdd(ICMDBAdapter cmdbAdapter, CmdbObject object)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType("CMDB_ADAPTER_OP_OBJECT_ADD");
		_object = object;
	}

	public CmdbObject getObject()
	{
		return _object;
	}

	public void setObject(CmdbObject object)
	{
		_object = object;
	}

	public ArrayList getModelOperations() throws ClassModelValidationException, CmdbResponseException {
		
		ArrayList cmdbOperations = new ArrayList();
		ModelUpdateAddOrUpdateObjects addObject = null;
		
		// Validation and response failures from building the operation are logged together with
		// the object and rethrown unchanged, so callers get the original exception and no list is
		// returned.
		try{
			
			addObject = new ModelUpdateAddOrUpdateObjects(_object);
		}catch(ClassModelValidationException cmve){
			
			_logger.error("Caught a ClassModelValidationException exception while trying to add an object, object = " + _object, cmve);
			throw cmve;
			
		}catch(CmdbResponseException e){
			
			_logger.error("Caught a CmdbResponseException exception while trying to add an object, object = " + _object, e);
			throw e;
		}
		
		// Guarded so the type and ID strings are built only when debug logging is on.
		if(_logger.isDebugEnabled())
			_logger.debug("Added object: type[" + _object.getType() + "] id[" + _object.getID() + "] ");
		cmdbOperations.add(addObject);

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
