package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Validates a user-made class model diff: every callback counts one change, and removing or adding
 * factory items is rejected before any further check runs.
 */
class UserInitiateModelChangesValidatorImpl extends AbstractClassModelValidatorSubscriber
{

	public UserInitiateModelChangesValidatorImpl(CmdbClassModel cmdbClassModel)
	{
		super(cmdbClassModel);
	}

	public UserInitiateModelChangesValidatorImpl(SubsystemManager subsystemManager, CmdbClassModel cmdbClassModel)
	{
		super(subsystemManager, cmdbClassModel);
	}

	/**
	 * Success (no exception expected)
	 */
	public void addClass(CmdbClass cmdbClass)
	{
		// Adding a class is always accepted; only the change count grows.
		incrementDiffAmount();
		// success
	}

	/**
	 * Counts the change and runs the add attribute checks
	 */
	public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		// The count is taken before the check, so a rejected change is still counted.
		incrementDiffAmount();
		checkAddAttribute(cmdbClass, cmdbAttribute);
	}

	/**
	 * factory classes - no user remove allowed
	 */
	public void removeClass(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
		// The factory test comes first so a factory class is refused with ACTION_NOT_ALLOWED
		// without running the removal constraints.
		if (isFactory(cmdbClass))
		{
			throw new ClassModelDiffValidationException("User can't remove factory class", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
		checkRemoveClass(cmdbClass);
	}

	/**
	 * factory attributes - no user remove allowed
	 */
	public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
		// Factory attributes are refused outright; other attributes still go through the removal
		// constraints for this class.
		if (isFactory(cmdbAttribute))
		{
			throw new ClassModelDiffValidationException("User can't remove factory attribute", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
		checkRemoveAttribute(cmdbAttribute, cmdbClass);
	}

	/**
	 * factory attribute override - no user remove allowed
	 */
	public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		incrementDiffAmount();
		// Same rule as attributes: only non factory overrides reach the override removal checks.
		if (isFactory(cmdbAttributeOverride))
		{
			throw new ClassModelDiffValidationException("User can't remove factory attribute override", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
		checkRemoveAttributeOverride(cmdbAttributeOverride, cmdbClass);
	}

	/**
	 * factory method - no user remove allowed
	 */
	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
		// Non factory methods are accepted with no further check.
		if (isFactory(cmdbMethod))
		{
			throw new ClassModelDiffValidationException("User can't remove factory method", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
	}

	/**
	 * factory valid link - no user remove allowed
	 */
	public void removeValidLink(CmdbValidLink cmdbValidLink)
	{
		incrementDiffAmount();
		// Non factory valid links are accepted with no further check.
		if (isFactory(cmdbValidLink))
		{
			throw new ClassModelDiffValidationException("User can't remove factory valid link", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
	}

	/**
	 * success (no exception expected)
	 */
	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier)
	{
		incrementDiffAmount();
		// success
	}

	/**
	 * factory method qualifier - no user add allowed
	 */
	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
	{
		incrementDiffAmount();
		// Unlike the removals, this refusal carries ACTION_NOT_DEFINED rather than
		// ACTION_NOT_ALLOWED.
		if (isFactory(methodQualifier))
		{
			throw new ClassModelDiffValidationException("User can't add factory method qualifier", ClassModelDiffValidationException.ACTION_NOT_DEFINED);
		}
	}

	/**
	 * success (no exception expected)
	 */
	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier)
	{
		incrementDiffAmount();
	}

	/**
	 * factory typedef modification - no user remove allowed
	 */
	public void removeTypeDef(CmdbTypeDef typeDef)
	{
		incrementDiffAmount();
		// A non factory typedef still has to pass the removal check, which may refuse it while
		// attributes use it.
		if (isFactory(typeDef))
		{
			throw new ClassModelDiffValidationException("User can't remove factory typedef", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
		checkRemoveTypeDef(typeDef);
	}

	/** factory enum entry modification - no user remove allowed */
	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{
		incrementDiffAmount();
		// Only factory entries are protected; removing a user entry is accepted.
		if (isFactory(enumEntry))
		{
			throw new ClassModelDiffValidationException("User can't remove factory enum entry", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
	}

	/** factory list entry modification - no user remove allowed */
	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		incrementDiffAmount();
		if (isFactory(listEntry))
		{
			throw new ClassModelDiffValidationException("User can't remove factory list entry", ClassModelDiffValidationException.ACTION_NOT_ALLOWED);
		}
	}

	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{
		incrementDiffAmount();
	}

	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		incrementDiffAmount();
	}

	public void updateClassDisplayName(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
	}

	public void updateClassDescription(CmdbClass cmdbClass)
	{
		incrementDiffAmount();
	}

	public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
	}

	public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		// The base handling runs first, then this class's own value size checks.
		super.updateAttributeValueSize(cmdbClass, cmdbAttribute);
		doUpdateAttributeValueSize(cmdbClass, cmdbAttribute);
	}

	public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
	}

	public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		incrementDiffAmount();
	}

	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		incrementDiffAmount();
	}
	
	public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}

	public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		incrementDiffAmount();
	}
}
