package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

/**
 * This factory takes a cmdb class and requested attribute to be recalculated and create and appropriate model
 * recalculate attribute operation
 *
 *
 */
public class ModelUpdateRecalculateAttributeFactory
{
/**
 * This method takes a cmdb class and requested attribute to be recalculated and create and appropriate model
 * recalculate attribute
 * @param cmdbClass - cmdb class
 * @param attributeForRecalculate - attribute for recalculate
 * @return the recalculate attribute model update object
 */
	public static AbstractModelUpdateRecalculateAttribute createModelUpdateRecalculateAttributeOperation(CmdbClass cmdbClass,
																										 String attributeForRecalculate)
	{
		// Any class that is not a type of object is treated as a link class; there is no third
		// branch.
		if (cmdbClass.isTypeOfObject())
		{
			// Only the class name is passed on, so the operation looks up its elements by name
			// later.
			return new ModelUpdateObjectRecalculateAttribute(cmdbClass.getName(), attributeForRecalculate);
		} // if
		else
		{
			return new ModelUpdateLinkRecalculateAttribute(cmdbClass.getName(), attributeForRecalculate);
		} // else
	} // createModelUpdateRecalculateAttributeOperation
} // ModelUpdateRecalculateAttributeFactory
