package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

/**
 * Method qualifier definition.
 */
public interface CmdbMethodQualifierDef extends ClassModelQualifierDef
{
}
