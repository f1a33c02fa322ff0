package com.melsaro.am.platform.cmdbext.validation.classes;

/**
 * Thrown when input for a CMDB class names something the class does not have.
 */
public class ClassValidationException extends Exception {

    /**
     * There is no cause, so the message alone must say what the input named.
     */
    public ClassValidationException(String message) {
        super(message);
    }
}
