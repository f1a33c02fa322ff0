package com.melsaro.am.platform.processing.ble.bambino;

/**
 * Checks rule expressions and records the outcome in each container's status.
 */
public interface ExpressionValidator {

    /**
     * Outcomes go into each container, not into a return value; the exception is thrown
     * separately.
     */
    public void validate(ExpressionContainer[] expressions) throws ValidationException;
}
