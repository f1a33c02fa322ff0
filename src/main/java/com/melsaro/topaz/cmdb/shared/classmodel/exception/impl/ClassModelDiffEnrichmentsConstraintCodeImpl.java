/*
 * Constraint code with no attribute whose satisfaction comes from the ConstraintChecker's
 * no-argument enrichment check; equality rests only on the int code.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffEnrichmentsConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {
    ClassModelDiffEnrichmentsConstraintCodeImpl(int errorCode) {
        super(errorCode);
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkEnrichments();
    }
}
