/*
 * Three shared outcomes for a diff action (valid, not valid and unknown), built by the factory
 * from codes 1, 2 and 3. Each outcome can report its constraint codes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl.ClassModelDiffActionsValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;

public interface ActionValidity {
    int validCode = 1;
    int notValidCode = 2;
    int unknownCode = 3;

    ActionValidity VALID = ClassModelDiffActionsValidatorFactory.createActionValidity(validCode);
    ActionValidity NOT_VALID = ClassModelDiffActionsValidatorFactory.createActionValidity(notValidCode);
    ActionValidity UNKNOWN = ClassModelDiffActionsValidatorFactory.createActionValidity(unknownCode);

    ClassModelDiffConstraintCodes getConstraints();     
}
