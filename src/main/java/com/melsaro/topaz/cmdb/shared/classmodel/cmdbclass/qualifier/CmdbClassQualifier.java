package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;

/**
 * The interface to represent a CMBD class qualifier.
 */
public interface CmdbClassQualifier extends ClassModelQualifier {

}
