package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;

/**
 * The interface to represent a CMBD attribute qualifier.
 */
public interface CmdbAttributeQualifier extends ClassModelQualifier {

}
