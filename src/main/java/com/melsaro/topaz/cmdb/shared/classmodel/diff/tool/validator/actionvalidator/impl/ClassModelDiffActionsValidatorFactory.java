package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ClassModelDiffActionsValidator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;

/**
 * Creates ActionValidity and ClassModelDiffActionsValidator instances.
 */
public class ClassModelDiffActionsValidatorFactory {

    /**
     * Creates an ActionValidity instance with no constraint codes
     * @param validityCode
     * @return ActionValidity
     */
    public static ActionValidity createActionValidity(int validityCode) {
        // The instance gets the shared empty constraint codes rather than null.
        return new ActionValidityImpl(validityCode);
    }
    
    /**
     * Creates an ActionValidity instance with specified codes
     * @param validityCode
     * @param constraintCodes
     * @return ActionValidity
     */
    public static ActionValidity createActionValidity(int validityCode,
            ClassModelDiffConstraintCodes constraintCodes) {
        // A null constraintCodes is rejected by the constructor with IllegalArgumentException.
        return new ActionValidityImpl(validityCode, constraintCodes);
    }

    /**
     * Creates an ClassModelDiffActionsValidator instance.
     * 
     * @param classModelToValidateOn The ClassModel instance that should be validated upon
     *      when verifying changes.
     * @return the new instance
     */
    public static ClassModelDiffActionsValidator createActionsValidator(CmdbClassModel classModelToValidateOn) {
        // A null class model is rejected by the validator's constructor with
        // IllegalArgumentException.
        return new ClassModelDiffActionsValidatorImpl(classModelToValidateOn);
    }

}
