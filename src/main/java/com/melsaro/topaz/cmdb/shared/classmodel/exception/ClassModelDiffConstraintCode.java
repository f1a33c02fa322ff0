package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * A single constraint that a checker can test against the current model.
 */
public interface ClassModelDiffConstraintCode
{
	boolean isConstraintSatisfied(ConstraintChecker constraintChecker);
}
