/*
 * Contract for validating expression text against a data type and value type, returning a
 * ValidationResult.
 */
package com.melsaro.topaz.appcore.expression.parser;

/**
 * Validates expressions.
 *
 */
public interface ExpressionValidator {
	public ValidationResult validate(String expression, String dataType, int expressionValuesType) throws Exception;
	public String getValidateCallbackName();
}
