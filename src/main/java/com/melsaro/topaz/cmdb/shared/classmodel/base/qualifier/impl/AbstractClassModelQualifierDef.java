/*
 * Base for qualifier definitions, which carry only a name, a display name and a description
 * handled by the visualisable entity parent.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

public abstract class AbstractClassModelQualifierDef extends AbstractClassModelVisualisableEntity implements ClassModelQualifierDef 
{

	protected AbstractClassModelQualifierDef()
	{
	}

	/**
	 * All three values go straight to the parent constructor, and this class stores nothing of its
	 * own.
	 */
	protected AbstractClassModelQualifierDef(String name, String displayName, String description)
	{
		super(name, displayName, description);
	}


}
