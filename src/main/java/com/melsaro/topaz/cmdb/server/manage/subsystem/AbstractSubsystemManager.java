/*
 * Base for per-customer subsystem managers built on a LocalEnvironment, which supplies the
 * customer ID and the local settings. The class model and data factory are loaded lazily on first
 * use. getDataFactory calls getSynchronizedClassModel, which runs a whole-class-model query
 * through this manager's own executeOperation and caches the result. Neither cache is cleared
 * here, so later calls return the first values loaded.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public abstract class AbstractSubsystemManager extends AbstractCommonSubsystemManager implements SubsystemManager
{

	private LocalEnvironment _localEnvironment;

	private CmdbClassModel _classModel;

	private DataFactory _dataFactory;

	public AbstractSubsystemManager(LocalEnvironment localEnvironment)
	{
		// The customer ID is read before setLocalEnvironment's null check, so a null environment
		// fails here with NullPointerException.
		super(localEnvironment.getCustomerID());
		setLocalEnvironment(localEnvironment);

	}

	public CmdbClassModel getSynchronizedClassModel()
	{

		// If class model was not loaded yet -> load it!
		if(null == getClassModel())
		{
			ClassModelQueryGetWholeClassModel getClassModel = new ClassModelQueryGetWholeClassModel(true);
			// The query holds its result after execution. A null result makes setClassModel throw
			// and leaves the cache empty, so the next call queries again.
			executeOperation(getClassModel);
			setClassModel(getClassModel.getClassModel());
		}
		return getClassModel();
	}

	protected DataFactory getDataFactory()
	{
		// On the first call this may also trigger the class model load.
		if(null == _dataFactory)
		{
			setDataFactory(DataFactoryCreator.create(getSynchronizedClassModel()));
		}

		return _dataFactory;
	}

	protected LocalEnvironment getLocalEnvironment()
	{
		return _localEnvironment;
	}

	private void setLocalEnvironment(LocalEnvironment localEnvironment)
	{
		if(null == localEnvironment)
		{
			throw new IllegalArgumentException("Attempt to set 'null' localEnvironment");
		}
		_localEnvironment = localEnvironment;
	}

	/**
	 * Reads the ID from the environment instead of the field stored by the parent; both come from
	 * the same environment ID.
	 */
	public CmdbCustomerID getCustomerID()
	{
		return getLocalEnvironment().getCustomerID();
	}

	private CmdbClassModel getClassModel()
	{
		return _classModel;
	}

	public SettingsReader getLocalSettings()
	{
		return getLocalEnvironment().getSettingsReader();
	}

	private void setClassModel(CmdbClassModel classModel)
	{
		if(null == classModel)
		{
			throw new IllegalArgumentException("Class model was null.");
		}
		_classModel = classModel;
	}

	private void setDataFactory(DataFactory dataFactory)
	{
		if(null == dataFactory)
		{
			throw new IllegalArgumentException("Data factory is null.");
		}
		_dataFactory = dataFactory;
	}
}
