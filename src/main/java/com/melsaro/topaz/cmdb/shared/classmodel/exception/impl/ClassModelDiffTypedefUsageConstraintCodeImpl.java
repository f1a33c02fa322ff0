/*
 * Constraint code satisfied when the ConstraintChecker's typedef usage check returns true; like
 * its siblings, equality and hashing come only from the int code.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffTypedefUsageConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {
    public ClassModelDiffTypedefUsageConstraintCodeImpl(int errorCode) {
        super(errorCode);
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkTypedefUsage();
    }
}
