package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier;

/**
 * The interface to represent a modifiable CMBD class qualifier.
 */
public interface CmdbModifiableClassQualifier
	extends ClassModelModifiableQualifier, CmdbClassQualifier{

}
