package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;

/**
 * A factory for creating the right type of class model diff constraint for the use.
 */
public class ClassModelDiffValidationConstraintsFactory {

    /**
     * Factory method for simple class model diff codes used to inform the client of
     * a failed validity constraint.
     * @param constraintCode
     * @return Returns the constraint instance.
     */
    public static ClassModelDiffConstraintCode createConstraintCode(int constraintCode) {
        // The plain code's isConstraintSatisfied always returns false, so no checker can clear it.
        return new ClassModelDiffConstraintCodeImpl(constraintCode);
    }

    public static ClassModelDiffConstraintCode createInstancesConstraintCode(int constraintCode) {
        return new ClassModelDiffInstancesConstraintCodeImpl(constraintCode);
    }

    /**
     * @param constraintCode
     * @return Returns the constraint instance.
     */
    public static ClassModelDiffConstraintCode createPatternsConstraintCode(int constraintCode) {
        return new ClassModelDiffPatternsConstraintCodeImpl(constraintCode);
    }

    /**
     * @param constraintCode
     * @param cmdbAttribute The attribute associated to the violation of a constraint.
     * @return Returns the constraint instance.
     */
    public static ClassModelDiffConstraintCode createPatternsConstraintCode(int constraintCode, CmdbAttribute cmdbAttribute) {
        return new ClassModelDiffAttributeInPatternsConstraintCodeImpl(constraintCode, cmdbAttribute);
    }

    /**
     * @param constraintCode
     * @return Returns the constraint instance.
     */
    public static ClassModelDiffConstraintCode createEnrichmentsConstraintCode(int constraintCode) {
        return new ClassModelDiffEnrichmentsConstraintCodeImpl(constraintCode);
    }

    /**
     * @param constraintCode
     * @param cmdbAttribute The attribute associated to the violation of a constraint.
     * @return Returns the constraint instance.
     */
    public static ClassModelDiffConstraintCode createEnrichmentsConstraintCode(int constraintCode, CmdbAttribute cmdbAttribute) {
        return new ClassModelDiffAttributeInEnrichmentsConstraintCodeImpl(constraintCode, cmdbAttribute);
    }

    /**
     * @param constraintCode
     * @return Returns the simple constraint code.
     */
    public static ClassModelDiffConstraintCode createDescendentsExistConstraintCode(int constraintCode) {
        return new ClassModelDiffDescendentsExistConstraintCodeImpl(constraintCode);
    }

    /**
     * @param constraintCode
     * @return Returns the simple constraint code.
     */
    public static ClassModelDiffConstraintCode createTypedefUsageConstraintCode(int constraintCode) {
        return new ClassModelDiffTypedefUsageConstraintCodeImpl(constraintCode);
    }

    /**
     * Returns a new mutable collection on every call; codes equal by number are kept only once.
     */
    public static ClassModelDiffConstraintCodes createConstraintsCodes() {
        return new ClassModelDiffConstraintCodesImpl();
    }
}
