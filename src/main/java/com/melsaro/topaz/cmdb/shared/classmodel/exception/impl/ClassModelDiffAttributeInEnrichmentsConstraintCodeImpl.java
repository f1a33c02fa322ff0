/*
 * Constraint code tied to one attribute: it reports itself satisfied when the ConstraintChecker's
 * enrichment check passes for that attribute. The base constructor rejects a null attribute with
 * IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffAttributeInEnrichmentsConstraintCodeImpl extends AbstractClassModelDiffAttributeConstraintCodeImpl {

    ClassModelDiffAttributeInEnrichmentsConstraintCodeImpl(int constraintCode, CmdbAttribute cmdbAttribute) {
        super(constraintCode, cmdbAttribute);
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkEnrichments(getCmdbAttribute());
    }
 }
