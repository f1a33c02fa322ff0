/*
 * Constraint code with no attribute, satisfied when the ConstraintChecker's no-argument pattern
 * check returns true; equality depends only on the int code.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffPatternsConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {
    ClassModelDiffPatternsConstraintCodeImpl(int errorCode) {
        super(errorCode);
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkPatterns();
    }
}
