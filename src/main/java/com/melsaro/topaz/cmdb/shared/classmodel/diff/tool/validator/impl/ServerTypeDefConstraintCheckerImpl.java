package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Checks one typedef against the synchronized class model; the typedef is fixed at construction
 * and never null.
 */
class ServerTypeDefConstraintCheckerImpl extends AbstractServerConstraintChecker
{
	private static final Log _logger = LogFactory.getEasyLog(ServerTypeDefConstraintCheckerImpl.class);

	CmdbTypeDef _cmdbTypeDef;

	ServerTypeDefConstraintCheckerImpl(CmdbTypeDef cmdbTypeDef, SubsystemManager subsystemManager)
	{
		super(subsystemManager);
		setCmdbTypeDef(cmdbTypeDef);
	}

	/** checks that typedef is not in usage */
	public boolean checkTypedefUsage()
	{
		CmdbClassModel classModel = getSubsystemManager().getSynchronizedClassModel();
		boolean isTypeDefInUse = isTypeDefInUse(classModel);
		if (isTypeDefInUse)
		{
			// Logged here because the caller only receives false, not the reason.
			_logger.error("TypeDef [" + getCmdbTypeDef().getName() + "] is used by attributes in class model and the check typedef usage constraint failed.");
		}
		return !isTypeDefInUse;
	}

	/**
	 * Returns true on the first attribute whose type name equals this typedef's name; classes with
	 * no attributes are skipped.
	 */
	private boolean isTypeDefInUse(CmdbClassModel classModel)
	{
		CmdbClasses allClasses = classModel.getAllClassDefinitiones();
		ReadOnlyIterator classesItr = allClasses.getIterator();
		while (classesItr.hasNext())
		{
			CmdbClassDefinition classDefinition = (CmdbClassDefinition) classesItr.next();
			CmdbAttributes attributeDefinitions = classDefinition.getClassAttributes();
			// A class may report null attributes; treat it as using no typedef.
			if (attributeDefinitions != null)
			{
				ReadOnlyIterator attrItr = attributeDefinitions.getIterator();
				while (attrItr.hasNext())
				{
					CmdbAttributeDefinition attributeDefinition = (CmdbAttributeDefinition) attrItr.next();
					// Matching is by exact, case-sensitive name, so an attribute typed "Foo" does
					// not count as using typedef "foo".
					if (getCmdbTypeDef().getName().equals(attributeDefinition.getType()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private CmdbTypeDef getCmdbTypeDef()
	{
		return this._cmdbTypeDef;
	}

	private void setCmdbTypeDef(CmdbTypeDef cmdbTypeDef)
	{
		if (cmdbTypeDef == null)
		{
			throw new IllegalArgumentException("cmdbTypeDef was null");
		}
		_cmdbTypeDef = cmdbTypeDef;
	}
}
