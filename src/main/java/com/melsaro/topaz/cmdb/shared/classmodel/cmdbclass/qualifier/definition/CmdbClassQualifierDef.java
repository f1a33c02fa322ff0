package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

/**
 * The interface to represent a qualifier definition.
 */
public interface CmdbClassQualifierDef extends ClassModelQualifierDef {

}
