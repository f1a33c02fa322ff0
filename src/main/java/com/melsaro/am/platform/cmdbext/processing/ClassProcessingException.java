package com.melsaro.am.platform.cmdbext.processing;

/**
 * Thrown when an input value cannot be turned into the type of its CMDB attribute.
 */
public class ClassProcessingException extends Exception {

    /**
     * Keeps the conversion failure as the cause, so its stack trace is reported with this one.
     */
    public ClassProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
