package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableNamedEntity;

/**
 * Lets an override carry a resolved default next to its declared one.
 */
public interface CmdbModifiableAttributeOverride extends CmdbAttributeOverride, CmdbModifiableAttributeBasicCommon, ClassModelModifiableNamedEntity {
    /**
     * set resolved default value
     * @param value the resolved default value
     */
    void setResolvedDefaultValue(Object value);

}
