/*
 * Constraint code tied to one attribute whose satisfaction is delegated to the ConstraintChecker's
 * pattern check for that attribute; construction throws IllegalArgumentException if the attribute
 * is null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffAttributeInPatternsConstraintCodeImpl extends AbstractClassModelDiffAttributeConstraintCodeImpl {

    ClassModelDiffAttributeInPatternsConstraintCodeImpl(int constraintCode, CmdbAttribute cmdbAttribute) {
        super(constraintCode, cmdbAttribute);
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkPatterns(getCmdbAttribute());
    }
}
