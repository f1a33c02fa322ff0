/*
 * Qualifier definition whose package private constructor lets only classes of this package, such
 * as CmdbAttributeQualifierDefs, create it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifierDef;

class CmdbAttributeQualifierDefImpl 
	extends AbstractClassModelQualifierDef implements CmdbAttributeQualifierDef {

	CmdbAttributeQualifierDefImpl(String name, String displayName, String description) {
		super(name, displayName, description);
	}		
	
	/**
	 * Returns this instance rather than a copy, so every read only copy of a definition is the
	 * same object.
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		return this;
	}
}
