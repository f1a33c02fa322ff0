/*
 * Constraint code satisfied exactly when the ConstraintChecker's instance check returns true; the
 * int code alone decides equality with other constraint codes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffInstancesConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {
    public ClassModelDiffInstancesConstraintCodeImpl(int errorCode) {
        super(errorCode);
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkInstances();
    }
}
