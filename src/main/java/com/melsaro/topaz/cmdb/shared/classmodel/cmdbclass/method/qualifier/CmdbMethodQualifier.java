package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;

/**
 * Method qualifier. Qualifier is an instance of qualifier definition
 */
public interface CmdbMethodQualifier extends ClassModelQualifier
{
}
