package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier;

/**
 * The interface to represent a modifiable CMBD attribute qualifier.
 */
public interface CmdbModifiableAttributeQualifier
	extends ClassModelModifiableQualifier, CmdbAttributeQualifier{

}
