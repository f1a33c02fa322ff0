package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;

/**
 * Base for diff constraint codes that are related to an attribute; holds the (non-null) attribute.
 */
abstract class AbstractClassModelDiffAttributeConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {

    /**
     * Set once by the constructor and never reassigned, so subclasses can rely on it being
     * non-null.
     */
    private CmdbAttribute _cmdbAttribute;

    /**
     * @param constraintCode
     * @param cmdbAttribute The attribute in some way related to the constraint violation.
     */
    AbstractClassModelDiffAttributeConstraintCodeImpl(int constraintCode, CmdbAttribute cmdbAttribute) {
        super(constraintCode);
        // Validation runs here, so a null attribute fails construction with
        // IllegalArgumentException instead of surfacing later inside a checker call.
        setCmdbAttribute(cmdbAttribute);
    }

    protected CmdbAttribute getCmdbAttribute() {
        return _cmdbAttribute;
    }

    private void setCmdbAttribute(CmdbAttribute cmdbAttribute) {
        if (cmdbAttribute == null) {
            throw new IllegalArgumentException("cmdbAttribute was null");
        }
        _cmdbAttribute = cmdbAttribute;

    }
}
