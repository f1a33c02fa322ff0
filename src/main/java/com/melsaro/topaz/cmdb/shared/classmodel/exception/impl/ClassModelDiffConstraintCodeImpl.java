/*
 * Plain diff constraint code that wraps an int code and reports its constraint as never satisfied,
 * while subclasses override the check. Equality and hashing depend only on the int, so any two
 * instances of this class or its subclasses compare equal when their codes match, whatever
 * attribute or check they carry.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;

/**
 * Plain diff constraint code; its constraint is never satisfied.
 */
class ClassModelDiffConstraintCodeImpl implements ClassModelDiffConstraintCode {

    private int _constraintCode;

    ClassModelDiffConstraintCodeImpl(int constraintCode) {
       setConstraintCode(constraintCode);
    }

    public String toString() {
        return new StringBuffer().append("Constraint code=").append(String.valueOf(getConstraintCode())).toString();
    }

    public boolean equals(Object obj) {
        // Identity shortcut: Object.equals is true only when obj is this same instance.
        if (super.equals(obj)) {
            return true;
        }

        //must be a constraint code as well
        if (!(obj instanceof ClassModelDiffConstraintCodeImpl)) {
            return false;
        }
        ClassModelDiffConstraintCodeImpl other = (ClassModelDiffConstraintCodeImpl)obj;
        return getConstraintCode() == other.getConstraintCode();
    }

    public int hashCode() {
        // Equal codes give equal hashes, keeping hashCode consistent with equals; for example code
        // 3 hashes to 57.
        return getConstraintCode() * 19; // kind of prime
    }

    public boolean isConstraintSatisfied(ConstraintChecker constraintChecker) {
        return false;
    }

    private int getConstraintCode() {
        return _constraintCode;
    }

    private void setConstraintCode(int constraintCode) {
        _constraintCode = constraintCode;
    }
}
