/*
 * Fully mutable attribute that can also receive its resolved type, while staying readable through
 * the CmdbAttribute view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

public interface CmdbModifiableAttribute extends CmdbModifiableAttributeCommon, ClassModelModifiableVisualisableEntity, CmdbAttribute {

    void setResolvedType(CmdbType resolvedType);
}
