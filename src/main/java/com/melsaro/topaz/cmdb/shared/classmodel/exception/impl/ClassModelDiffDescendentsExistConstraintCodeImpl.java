package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Diff constraint code for cases where descendents exist on a class being addressed;
 */
class ClassModelDiffDescendentsExistConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {

    /**
     * Satisfaction depends only on the checker's descendents check, with no attribute involved.
     */
    public ClassModelDiffDescendentsExistConstraintCodeImpl(int errorCode) {
        super(errorCode);
    }

    /**
     * @see ClassModelDiffConstraintCode#isConstraintSatisfied
     */
    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return constraintChecker.checkDescendentsExist();
    }
}
