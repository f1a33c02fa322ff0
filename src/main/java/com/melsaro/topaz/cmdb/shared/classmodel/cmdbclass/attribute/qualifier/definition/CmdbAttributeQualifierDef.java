package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

/**
 * The interface to represent a qualifier definition.
 */
public interface CmdbAttributeQualifierDef extends ClassModelQualifierDef {

}
