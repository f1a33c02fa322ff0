/*
 * Joins attribute definition and override views, adding the type resolved from its name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

public interface CmdbAttribute extends CmdbAttributeDefinition, CmdbAttributeOverride {

    CmdbType getResolvedType();

}
