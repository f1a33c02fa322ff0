/*
 * Holds the class model and the diff initiator shared by the updater tools, rejecting null for
 * either at construction. Subclasses ask isFactoryInitiator or isUserInitiator to decide how to
 * mark what they build, as the enum and list updaters do with the factory flag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.AbstractClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;

abstract class AbstractUpdaterTool extends AbstractClassModelDiffSubscriber
{
	private CmdbClassModel _classModel;
	private ClassModelDiffInitiator _initiator;

	AbstractUpdaterTool(CmdbClassModel classModel, ClassModelDiffInitiator initiator)
	{
		setClassModel(classModel);
		setInitiator(initiator);
	}

	/**
	 * Returns a Boolean object, never null: the initiator is known to be non-null and equals
	 * yields a plain true or false.
	 */
	protected Boolean isFactoryInitiator()
	{
		if (ClassModelDiffInitiator.FACTORY.equals(getInitiator()))
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * Independent of isFactoryInitiator, so for an initiator that is neither FACTORY nor USER both
	 * methods return FALSE.
	 */
	protected Boolean isUserInitiator()
	{
		if (ClassModelDiffInitiator.USER.equals(getInitiator()))
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	protected CmdbClassModel getClassModel()
	{
		return _classModel;
	}

	private void setClassModel(CmdbClassModel classModel)
	{
		if(classModel == null)
		{
			throw new IllegalArgumentException("classModel was null");
		}
		
		_classModel = classModel;
	}

	private ClassModelDiffInitiator getInitiator()
	{
		return _initiator;
	}

	private void setInitiator(ClassModelDiffInitiator initiator)
	{
		if(initiator == null)
		{
			throw new IllegalArgumentException("initiator was null");
		}
		
		_initiator = initiator;
	}

}
