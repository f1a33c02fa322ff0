package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier;

/**
 * Qualifier for modifiable method definition
 */
public interface CmdbModifiableMethodQualifier extends ClassModelModifiableQualifier, CmdbMethodQualifier
{

}
